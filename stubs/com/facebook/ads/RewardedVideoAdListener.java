// Stand-in for Facebook Audience Network's RewardedVideoAdListener (com.facebook.ads): the load
// outcome of a rewarded video of the stand-in ad service and what happens while it plays.
package com.facebook.ads;

public interface RewardedVideoAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
