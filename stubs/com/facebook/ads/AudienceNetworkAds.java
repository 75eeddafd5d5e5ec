// Stand-in for Facebook Audience Network's AudienceNetworkAds (com.facebook.ads; the 6.x SDK the
// code calls is not served). The stand-in ad service needs no start-up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
