// Stand-in for the YouTube player API's base activity, written for this project: the video service
// is not rebuilt here.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
