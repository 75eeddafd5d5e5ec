// Stand-in for the AdMob SDK's AdListener (com.google.android.gms.ads): the interstitial's
// callbacks in the stand-in ad service.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
