/*
 * Lists YouTube videos in RecyclerView rows from the videoadapter layout, with a thumbnail per row
 * and taps that open the video's watch URL with ACTION_VIEW. Each thumbnail view is initialized
 * with YOUTUBE_API_KEY once. The loader it returns is cached in thumbnailPlayers under that view.
 * Later binds of the same view reuse the cached loader instead of initializing again. The class
 * also implements the initialization listener itself, with a version that feeds the view's tag to
 * the loader.
 */
package com.fensatix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.fensatix.R;
import com.fensatix.activity.VideoActivity;
import com.fensatix.constant.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One row per entry in itemIds. Row positions also index videoIds, so videoIds must be at
 * least as long as itemIds.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> implements
        YouTubeThumbnailView.OnInitializedListener {
    /**
     * Both starting lists are replaced by the constructor's arguments.
     */
    ArrayList<String> itemIds = new ArrayList<String>();
    ArrayList<String> videoIds = new ArrayList<String>();
    Activity activity;

    private Map<View, YouTubeThumbnailLoader> thumbnailPlayers;

    public VideoAdapter(ArrayList<String> itemIds, ArrayList<String> videoIds, VideoActivity videoActivity, ArrayList<Object> details) {
        this.itemIds = itemIds;
        this.videoIds = videoIds;
        // Kept to start the watch intents from the click listeners.
        activity = videoActivity;
        // Keyed by thumbnail view: each view keeps the one loader it was first given.
        thumbnailPlayers = new HashMap<View, YouTubeThumbnailLoader>();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createVideoViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        return itemIds.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int i) {
        bindVideo(videoViewHolder, i);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.videoadapter, parent, false);
        return new VideoViewHolder(itemView);
    }

    public void bindVideo(final VideoViewHolder holder, final int position) {
        // The tag receives videoIds.toString(), the text of the whole list; only the class-level
        // onInitializationSuccess reads it back.
        holder.thumbnail.setTag(videoIds.toString());
        // The label is always blank. itemIds only sets the row count.
        holder.titleView.setText("");

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the position captured at bind time, e.g. position 2 opens the
                // watch URL ending in videoIds.get(2).
                activity.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://www.youtube.com/watch?v=" + videoIds.get(position))));
            }
        });

        // The row layout repeats the thumbnail's action, so a tap anywhere in the row opens the
        // same video.
        holder.movieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://www.youtube.com/watch?v=" + videoIds.get(position))));
            }
        });

        // Created per bind and attached only when a new loader is set up; a loaded thumbnail
        // becomes visible, and an error leaves visibility unchanged.
        final YouTubeThumbnailLoader.OnThumbnailLoadedListener listener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                youTubeThumbnailView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
            }
        };

        // A recycled holder's view already has its loader, which loads the id at its new position;
        // only a new view is initialized.
        YouTubeThumbnailLoader loader = thumbnailPlayers.get(holder.thumbnail);
        if (loader != null) {
            loader.a(videoIds.get(position));
            // Returning here keeps initialize to one call for each view that already has a cached
            // loader.
            return;
        }
        // Initialization completes later. Until onInitializationSuccess stores the loader, the map
        // has no entry for this view, so a rebind in that window calls initialize again.
        holder.thumbnail.initialize(ApiUrls.YOUTUBE_API_KEY, new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                // The key is the view the callback passes back, the same object the cache lookup
                // above uses.
                thumbnailPlayers.put(youTubeThumbnailView, youTubeThumbnailLoader);
                youTubeThumbnailLoader.a(videoIds.get(position));
                youTubeThumbnailLoader.setOnThumbnailLoadedListener(listener);
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
        thumbnailPlayers.put(view, loader);
        loader.a((String) view.getTag());
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) {
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout movieLayout;
        YouTubeThumbnailView thumbnail;
        TextView titleView;

        /**
         * Looks up the title text, the tappable row layout and the thumbnail view once, so binds
         * only set content and listeners.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtVideoGalleryName);
            movieLayout = (RelativeLayout) itemView.findViewById(R.id.lnrMovie);
            thumbnail = ((YouTubeThumbnailView) itemView.findViewById(R.id.thumb1));
        }
    }

}
