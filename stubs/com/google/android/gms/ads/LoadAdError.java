// Stand-in for the AdMob SDK's LoadAdError (com.google.android.gms.ads): why the stand-in ad
// service could not load an ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
