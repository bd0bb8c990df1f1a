// Stand-in for the ad SDK's interstitial, written for this project: ads are not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Loaded with a unit id it is ready (a() true) and shows once per load, as AdActivity's
 * placeholder screen: a tap on the ad is AdListener.d(), its Close button AdListener.c().
 */
public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = adUnitId != null && !adUnitId.isEmpty();
        if (adListener != null) {
            if (loaded) {
                adListener.a();
            } else {
                adListener.onAdFailedToLoad(1);
            }
        }
    }

    public boolean a() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdActivity.show(context, new AdActivity.Callbacks() {
            @Override
            public void clicked() {
                if (adListener != null) {
                    adListener.d();
                }
            }

            @Override
            public void closed() {
                if (adListener != null) {
                    adListener.c();
                }
            }
        });
        if (adListener != null) {
            adListener.b();
        }
    }
}
