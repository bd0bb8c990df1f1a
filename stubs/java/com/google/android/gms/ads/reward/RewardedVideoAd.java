// Stand-in for the ad SDK's rewarded video, written for this project: ads are not rebuilt here.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;

/**
 * Loaded with a unit id it is ready (a() true) and shows once per load (b()), on the same
 * placeholder screen as the interstitial: a tap on the ad is e(), its Close button d().
 */
public class RewardedVideoAd {

    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        loaded = adUnitId != null && !adUnitId.isEmpty();
        if (listener != null) {
            if (loaded) {
                listener.a();
            } else {
                listener.onRewardedVideoAdFailedToLoad(1);
            }
        }
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdActivity.show(context, new AdActivity.Callbacks() {
            @Override
            public void clicked() {
                if (listener != null) {
                    listener.e();
                }
            }

            @Override
            public void closed() {
                if (listener != null) {
                    listener.d();
                }
            }
        });
        if (listener != null) {
            listener.b();
            listener.c();
        }
    }
}
