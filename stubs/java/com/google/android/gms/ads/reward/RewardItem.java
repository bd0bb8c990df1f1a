// Stand-in for the ad SDK's RewardItem, written for this project: ads are not rebuilt here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
