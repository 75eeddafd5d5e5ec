// Stand-in for the AdMob SDK's RewardedAdLoadCallback (com.google.android.gms.ads.rewarded,
// 19.x API): the load outcome of a rewarded ad of the stand-in ad service.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(LoadAdError adError) {
    }
}
