/*
 * Feeds an AdapterView from a list of Payload records. Each row is inflated from
 * redeem_history_adapter only when no recycled row is handed in. The row is then filled from the
 * record at that position with its amount, method id and number, and status.
 */
package com.fensatix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensatix.R;
import com.fensatix.activity.ReedeemActivity;
import com.fensatix.model.Payload;

import java.util.ArrayList;

/**
 * The redeem history list: a row per request with its amount, method and number, and status.
 */
public class RedeemHistoryAdapter extends BaseAdapter {
    ReedeemActivity activity;
    /**
     * Held by reference, not copied, so the count and rows follow whatever this list contains when
     * the view asks.
     */
    ArrayList<Payload> requests;

    public RedeemHistoryAdapter(ReedeemActivity activity, ArrayList<Payload> requests) {
        this.activity = activity;
        this.requests = requests;
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public Object getItem(int position) {
        return requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list order and do not stay with a
        // record if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all three texts are set on every call, so no text from an
        // earlier record stays behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.redeem_history_adapter, parent, false);
        }
        Payload payload = requests.get(position);
        ((TextView) convertView.findViewById(R.id.txt_amount)).setText("Amount : " + payload.getAmount() + " Rs");
        ((TextView) convertView.findViewById(R.id.txt_method)).setText("Method " + payload.getRedeemMethodId() + " : " + payload.getPaytmNo());
        ((TextView) convertView.findViewById(R.id.txt_status)).setText("Status : " + payload.getStatus());
        return convertView;
    }
}
