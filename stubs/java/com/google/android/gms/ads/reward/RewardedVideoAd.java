// Stand-in for the ad SDK's rewarded video, written for this project: ads are not rebuilt here.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shown like the interstitial stand-in, on its placeholder screen, with the rewarded listener's
 * names: a() loaded, b() and c() opened and started, d() closed, e() clicked.
 */
public class RewardedVideoAd {

    private final InterstitialAd ad;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
        ad = new InterstitialAd(context);
        ad.setAdListener(new AdListener() {
            @Override
            public void a() {
                if (listener != null) {
                    listener.a();
                }
            }

            @Override
            public void b() {
                if (listener != null) {
                    listener.b();
                    listener.c();
                }
            }

            @Override
            public void c() {
                if (listener != null) {
                    listener.d();
                }
            }

            @Override
            public void d() {
                if (listener != null) {
                    listener.e();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        ad.setAdUnitId(adUnitId);
        ad.loadAd(adRequest);
    }

    public boolean a() {
        return ad.a();
    }

    public void b() {
        ad.show();
    }
}
