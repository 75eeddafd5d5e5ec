// Stand-in for the AdMob SDK's AdError (com.google.android.gms.ads): why the stand-in ad service
// could not show an ad.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
