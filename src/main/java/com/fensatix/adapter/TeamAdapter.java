/*
 * Lists Record members as myteam_adapter rows, showing each record's key as the name and its extra
 * as the mobile number. Tapping a row's call area dials that same number directly. The call starts
 * only if CALL_PHONE is already granted; no permission request is made here.
 */
package com.fensatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensatix.R;
import com.fensatix.model.Record;

import java.util.ArrayList;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> {
    Context context;
    ArrayList<Record> members;

    public TeamAdapter(Context context, ArrayList<Record> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTeamViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(TeamViewHolder teamViewHolder, int i) {
        bindTeamMember(teamViewHolder, i);
    }

    public TeamViewHolder createTeamViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myteam_adapter, parent, false);
        return new TeamViewHolder(itemView);
    }

    public void bindTeamMember(final TeamViewHolder holder, final int position) {
        // For a key "A1" the row reads "Name : A1".
        String name = "Name : " + members.get(position).getKey();
        holder.nameView.setText(name);

        // The extra is both the shown number and the dial target below, so they always match.
        String mobile = "Mobile No : " + members.get(position).getExtra();
        holder.mobileView.setText(mobile);

        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call without the dialer's confirmation, which is why the
                // CALL_PHONE check below is required.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // Built from the raw extra at tap time; a null extra would give the URI
                // "tel:null".
                callIntent.setData(Uri.parse("tel:" + members.get(position).getExtra()));
                // Checked on each tap because the permission can change between binds; when it is
                // denied the tap does nothing.
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(callIntent);
                }

            }
        });
    }

    public class TeamViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, mobileView;
        LinearLayout callLayout;

        public TeamViewHolder(View itemView) {
            super(itemView);

            this.nameView = (TextView) itemView.findViewById(R.id.txt_name);
            // The mobile text goes into the view whose id is txt_referral_code.
            this.mobileView = (TextView) itemView.findViewById(R.id.txt_referral_code);
            // The lnr layout is the tap target that starts the call.
            this.callLayout = (LinearLayout) itemView.findViewById(R.id.lnr);
        }
    }
}
