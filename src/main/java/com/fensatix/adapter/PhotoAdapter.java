/*
 * Shows a list of Option images in RecyclerView rows inflated from review_photo_adapter. Each
 * image is loaded by Picasso from IMAGE_BASE_URL plus the item's trimmed code. Tapping an image
 * opens ViewImages, passing the row's index as the "pos" extra. Row creation and binding go
 * through createPhotoViewHolder and bindPhoto.
 */
package com.fensatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.fensatix.R;
import com.fensatix.activity.ViewImages;
import com.fensatix.constant.ApiUrls;
import com.fensatix.model.Option;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    Context context;
    ArrayList<Option> photos;

    public PhotoAdapter(Context context, ArrayList<Option> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createPhotoViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder photoViewHolder, int i) {
        bindPhoto(photoViewHolder, i);
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_photo_adapter, parent, false);
        return new PhotoViewHolder(itemView);
    }

    public void bindPhoto(final PhotoViewHolder holder, final int position) {
        // Trimming makes a whitespace-only code count as empty, so for example "  " is not loaded.
        String image = photos.get(position).getCode().trim();
        if (!image.equals("")) {
            Picasso.with(context)
                    .load(ApiUrls.IMAGE_BASE_URL + image)
                    .resize(350, 350)
                    .into(holder.photoView);
        }
        // The listener is set anew on every bind so it captures the position of this bind.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewImages.class);
                // ViewImages uses this index into UploadOfferActivity.uploadOffers, so this
                // adapter's list must match that list's order for the tapped image to open.
                intent.putExtra("pos", position);
                // Needed because context may not be an Activity, and starting an activity from a
                // non-Activity context without this flag throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.img_photo);
        }
    }
}
