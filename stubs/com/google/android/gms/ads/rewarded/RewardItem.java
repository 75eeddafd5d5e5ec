// Stand-in for the AdMob SDK's RewardItem (com.google.android.gms.ads.rewarded): the reward a
// rewarded ad of the stand-in ad service grants when played through.
package com.google.android.gms.ads.rewarded;

public class RewardItem {

    RewardItem() {
    }
}
