// Stand-in for Facebook Audience Network's RewardedVideoAd (com.facebook.ads, 6.x API): loads at
// once on the main looper, or fails while the test switch failLoads is set; show() plays the
// video through its callbacks (impression, completed = reward earned, closed), after which the
// ad is used up; destroy() ends it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {

    /**
     * Test switch: while true, loads fail with an AdError. Default: loads succeed.
     */
    public static volatile boolean failLoads = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig loadConfig) {
        listener = loadConfig.listener;
        boolean fail = failLoads;
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (fail) {
                listener.onError(this, new AdError("No fill for " + placementId));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    public void show() {
        if (!isAdLoaded()) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }

    public class LoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public LoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public static class LoadConfig {
        private final RewardedVideoAdListener listener;

        LoadConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
