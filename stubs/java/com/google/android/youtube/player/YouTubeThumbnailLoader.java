// Stand-in for the YouTube player API's thumbnail loader, written for this project: the video
// service is not rebuilt here.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * a(videoId) shows a plain placeholder thumbnail, one solid colour per video, and then reports
 * onThumbnailLoaded.
 */
public class YouTubeThumbnailLoader {

    public enum ErrorReason {
        NETWORK_ERROR
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void a(final String videoId) {
        float[] hsv = {Math.abs(videoId.hashCode() % 360), 0.6f, 0.8f};
        view.setImageDrawable(new ColorDrawable(Color.HSVToColor(hsv)));
        view.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onThumbnailLoaded(view, videoId);
                }
            }
        });
    }
}
