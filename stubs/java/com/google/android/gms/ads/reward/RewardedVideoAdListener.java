// Stand-in for the ad SDK's rewarded video listener, written for this project: ads are not
// rebuilt here.
package com.google.android.gms.ads.reward;

/**
 * a() loaded, b() opened, c() started, d() closed, e() clicked.
 */
public interface RewardedVideoAdListener {
    void a();

    void b();

    void c();

    void d();

    void e();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
