// Stand-in for a class of the YouTube player API that com.google.android.youtube.player.a.r names,
// written for this project: the video service is not rebuilt here.
package com.google.android.youtube.player;

public class c {
}
