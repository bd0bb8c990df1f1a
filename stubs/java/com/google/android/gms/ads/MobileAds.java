// Stand-in for the ad SDK's MobileAds, written for this project: ads are not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /** Starts the SDK with the app's id: nothing to start here. */
    public static void a(Context context, String applicationId) {
    }

    public static RewardedVideoAd a(Context context) {
        return new RewardedVideoAd(context);
    }
}
