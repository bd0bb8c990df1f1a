// Stand-in for the YouTube player API's initialization result, written for this project: the video
// service is not rebuilt here.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
