// Stand-in for the AdMob SDK's AdRequest (com.google.android.gms.ads; the 19.x API the code
// calls is not served). The stand-in ad service loads every ad at once; a test sets failLoads to
// make every AdMob load (banner, interstitial, rewarded) fail instead.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * Test switch: while true, AdMob loads fail with a LoadAdError. Default: loads succeed.
     */
    public static volatile boolean failLoads = false;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
