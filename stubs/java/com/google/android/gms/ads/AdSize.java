// Stand-in for the ad SDK's AdSize, written for this project: ads are not rebuilt here.
package com.google.android.gms.ads;

public class AdSize {

    /** The standard banner, 320 x 50 dp. */
    public static final AdSize g = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
