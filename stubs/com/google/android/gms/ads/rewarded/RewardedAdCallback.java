// Stand-in for the AdMob SDK's RewardedAdCallback (com.google.android.gms.ads.rewarded, 19.x
// API): what happens while a rewarded ad of the stand-in ad service is shown.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(AdError adError) {
    }
}
