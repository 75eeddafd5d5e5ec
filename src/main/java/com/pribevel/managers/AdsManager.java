/*
 * Creates, loads and shows AdMob banners, interstitials and rewarded ads, and Facebook rewarded
 * videos, and pays coins when a rewarded view completes. Each create method starts an asynchronous
 * load and returns the ad object at once. The matching show method checks that the ad is loaded;
 * otherwise it reports failure through IOnRewardedAdListener or starts a reload. The rewarded show
 * methods store the reward amount, type and video type in static fields before showing. The
 * Facebook listener, built at load time, reads those fields later, and both rewarded paths end in
 * rewardPlayer.
 */
package com.pribevel.managers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pribevel.R;
import com.pribevel.utils.Consts;
import com.pribevel.utils.Logger;

public class AdsManager {
    private static final String TAG = "AdsManager";

    public static final String BANNER_TEST_AD_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTERSTITIAL_TEST_AD_ID = "ca-app-pub-3940256099942544/8691691433";
    public static final String REWARDED_VIDEO_TEST_AD_ID = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Reward details of the rewarded ad being shown. Each show method writes them, and the
     * Facebook listener reads them, since it is built before these values are known.
     */
    public static int mRewardAmount;
    public static Consts.RewardedAdType mRewardedAdType = Consts.RewardedAdType.EXTRA_COINS;
    public static String mVideoAdType = "market";

    /**
     * Banner
     */
    public static AdView createAndLoadBannerAd(Activity activity, FrameLayout bannerAdContainer) {
        // Builds an adaptive banner sized to the screen width, reserves its height in the
        // container and loads it. Returns null when anything throws, for example when the
        // container's layout params are not RelativeLayout.LayoutParams and the cast fails.
        try {
            //create and load ad
            AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = adRequestBuilder.build();

            //set the ad parameters
            AdSize adSize = getAdSize(activity);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerAdContainer.getLayoutParams();
            // Setting the container height first reserves the banner's space before the ad
            // arrives.
            params.height = adSize.getHeightInPixels(activity);
            // The size is set before loadAd, because AdView needs a size before it loads.
            adView.setAdSize(adSize);

            //load the ad
            adView.loadAd(adRequest);

            //add the banner to the container
            bannerAdContainer.addView(adView);

            return adView;

        }catch (Exception e){
            Logger.e("AppDebugger", e.getMessage(), e);
            return null;
        }
    }

    public static AdSize getAdSize(Context context){
        Resources resources = context.getResources();
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // Converts the pixel width to dp, for example 1080 px at density 2.625 gives 411 dp after
        // truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Rewarded AdMob
     */
    public static RewardedAd createAndLoadAdmobRewardedAd(Context context){
        final RewardedAd[] rewardedAd = {null};

        // A null context returns null without loading anything.
        if(context == null){
            return null;
        }

        try {
            String rewardAdUnitId = context.getString(R.string.get_coins_reward_ad_unit_id);

            // Use an activity context to get the rewarded video instance.
            rewardedAd[0] = new RewardedAd(context, rewardAdUnitId);

            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    // Ad successfully loaded.
                    Logger.d("AppDebugger", TAG, "Admob rewarded ad loaded!");
                }

                @Override
                public void onRewardedAdFailedToLoad(LoadAdError adError) {
                    // Ad failed to load.
                    Logger.d("AppDebugger", TAG, "Admob rewarded ad fail to load!");
                }
            };
            // Loading is asynchronous, so the returned ad is usually not ready yet;
            // showAdmobRewardedAd checks isLoaded before showing.
            rewardedAd[0].loadAd(new AdRequest.Builder().build(), adLoadCallback);

            return rewardedAd[0];
        }catch (Exception e){
            Logger.e("AppDebugger", e.getMessage(), e);
            return null;
        }
    }

    public static void showAdmobRewardedAd(Activity activity, IOnRewardedAdListener iOnRewardedAdListener, RewardedAd rewardedAd,
                                           String videoAdClickedType, Consts.RewardedAdType mRewardedAdType, int rewardAmount) {
        // Logs the click, stores the reward details in the static fields, then shows the ad if it
        // is loaded; otherwise the listener's fail callback fires at once. Exceptions are only
        // logged, and the listener is not called.
        try {
            FirebaseAnalyticsManager.getInstance().logVideoAdClickedEvent(videoAdClickedType);
            AdsManager.mRewardAmount = rewardAmount;
            AdsManager.mRewardedAdType = mRewardedAdType;
            AdsManager.mVideoAdType = videoAdClickedType;

            // A one-element array lets the anonymous callback set the flag. It starts false for
            // each show call.
            final boolean[] isRewarded = {false};

            if (rewardedAd != null && rewardedAd.isLoaded()) {
                RewardedAdCallback adCallback = new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdOpened() {
                        // Ad opened.
                    }

                    // On close, the listener learns whether a reward was earned, so a finished
                    // view can be told apart from one left early.
                    @Override
                    public void onRewardedAdClosed() {
                        // Ad closed.
                        iOnRewardedAdListener.onRewardedAdClosed(Consts.AdPlatform.ADMOB,
                                                                 mRewardedAdType,
                                                                 rewardAmount,
                                                                 isRewarded[0]);
                    }

                    // Pays through rewardPlayer with this call's own arguments rather than the
                    // static fields, then marks the view as rewarded for the close callback.
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem reward) {
                        // User earned reward.
                        rewardPlayer(mRewardedAdType, rewardAmount, videoAdClickedType);
                        isRewarded[0] = true;
                    }

                    // A failure to show goes through the same fail callback as an ad that never
                    // loaded.
                    @Override
                    public void onRewardedAdFailedToShow(AdError adError) {
                        // Ad failed to display.
                        iOnRewardedAdListener.onRewardedAdFailToLoad(Consts.AdPlatform.ADMOB,
                                                                     mRewardedAdType,
                                                                     videoAdClickedType,
                                                                     rewardAmount);
                    }
                };
                rewardedAd.show(activity, adCallback);
            } else {
                iOnRewardedAdListener.onRewardedAdFailToLoad(Consts.AdPlatform.ADMOB, mRewardedAdType, videoAdClickedType, rewardAmount);
            }

        }catch (Exception e){
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Rewarded Facebook
     */
    public static RewardedVideoAd createAndLoadFacebookRewardedAd(Context context, IOnRewardedAdListener iOnRewardedAdListener) {
        // Builds a Facebook rewarded video with a listener and starts loading it. Returns null if
        // construction or loading throws.
        try {
            // One flag per loaded ad: set when the video completes and passed on when it closes.
            final boolean[] isRewarded = {false};

            // Instantiate a FacebookRewardedVideoAd object.
            final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, context.getString(R.string.facebook_reward_ad_unit_id));

            RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    Logger.d("AppDebugger", TAG, "Facebook rewarded ad fail to load, Reason: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.d("AppDebugger", TAG, "Facebook rewarded ad loaded!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "Rewarded video ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG, "Rewarded video ad impression logged!");
                }

                // Unlike the AdMob path, the reward type, amount and video type come from the
                // static fields set by showFacebookRewardedAd, because this listener exists before
                // those values are known.
                public void onRewardedVideoCompleted() {
                    Log.d(TAG, "Rewarded video completed!");

                    // Call method to give reward
                    isRewarded[0] = true;
                    rewardPlayer(mRewardedAdType, mRewardAmount, mVideoAdType);
                }

                // Reports the close with the static reward details and whether the video finished.
                public void onRewardedVideoClosed() {
                    iOnRewardedAdListener.onRewardedAdClosed(Consts.AdPlatform.FACEBOOK,
                                                            mRewardedAdType,
                                                            mRewardAmount,
                                                            isRewarded[0]);
                    Log.d(TAG, "Rewarded video ad closed!");
                }
            };

            // Load the ad
            rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build());

            return rewardedVideoAd;

        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
        return null;
    }

    public static void showFacebookRewardedAd(RewardedVideoAd rewardedVideoAd, IOnRewardedAdListener iOnRewardedAdListener,
                                              Consts.RewardedAdType mRewardedAdType, String videoAdClickedType, int mRewardAmount) {
        // The arguments are copied into the static fields before showing, so the listener built at
        // load time pays the right amount. If the ad is null or not loaded, the fail callback
        // fires instead.
        FirebaseAnalyticsManager.getInstance().logVideoAdClickedEvent(videoAdClickedType);
        AdsManager.mRewardedAdType = mRewardedAdType;
        AdsManager.mRewardAmount = mRewardAmount;
        AdsManager.mVideoAdType = videoAdClickedType;

        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        } else {
            iOnRewardedAdListener.onRewardedAdFailToLoad(Consts.AdPlatform.FACEBOOK, mRewardedAdType, videoAdClickedType, mRewardAmount);
        }
    }

    /**
     * Plays the reward sound, adds the coins and logs the rewarded view, then logs a
     * currency-earned event named for the reward type. Coins are added for every type, but a type
     * missing from the switch gets no currency event. An exception is logged and skips the
     * remaining steps.
     */
    private static void rewardPlayer(Consts.RewardedAdType rewardedAdType, int rewardAmount, String videoAdClickedType){
        try {
            SoundManager.getInstance().playSound("reward");
            DataManager.getInstance().increaseCoinsByAmount(rewardAmount);
            FirebaseAnalyticsManager.getInstance().logVideoAdRewardedEvent(videoAdClickedType);

            switch (rewardedAdType){
                case EXTRA_COINS:
                    FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("extra_coins_video", rewardAmount);
                    break;
                case QUESTION_EXTRA_COINS:
                    FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("question_extra_coins_video", rewardAmount);
                    break;
                case MC_LEVEL_FINISHED_DOUBLE_UP:
                    FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("mc_level_finished_double_up", rewardAmount);
                    break;
                case LEVEL_FINISHED_DOUBLE_UP:
                    FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("level_finished_double_up", rewardAmount);
                    break;
                case LEVEL_UNLOCKED_DOUBLE_UP:
                    FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("level_unlocked_double_up", rewardAmount);
                    break;
            }

        }catch (Exception e){
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Interstitial
     */
    public static InterstitialAd createAndLoadInterstitialAd(Context context, final IOnInterstitialAdListener iOnInterstitialAdListener) {
        // Creates an interstitial, starts its first load and attaches a listener that reloads it
        // after each close, so one object serves repeated showings.
        try {
            // Instantiate an InterstitialAd object.
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.questions_game_interstitial_ad_unit_id));

            // Load an ad into the InterstitialAd.
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // Set interstitial ad listener
            interstitialAd.setAdListener(new AdListener(){ // use an anonymous listener class to override the callback methods

                // Reloading here readies the same InterstitialAd for its next show; then the
                // caller is told the ad closed.
                public void onAdClosed() {
                    // Load the next interstitial.
                    interstitialAd.loadAd(new AdRequest.Builder().build());

                    // Call iOnInterstitialAdListener
                    iOnInterstitialAdListener.onAdClosed();
                }

            });

            return interstitialAd;
        }catch (Exception e){
            Logger.e("AppDebugger", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Shows the ad after DataManager's interval in seconds, so 1.5 gives a 1500 ms delay. If the
     * ad is not loaded, a new load starts and nothing is shown this time. Handler() binds to the
     * calling thread's Looper, so the calling thread must have one, such as the main thread. A
     * null ad throws, and the error is only logged.
     */
    public static void showInterstitialAd(InterstitialAd interstitialAd) {
        try {
            if (interstitialAd.isLoaded()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show();
                    }
                }, (long) (DataManager.getInstance().getInterval() * 1000));
            } else {
                // Load the next interstitial.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                Logger.d("AppDebugger", TAG, "The interstitial wasn't loaded yet.");
            }
        }catch (Exception e){
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Called after an interstitial closes, once its reload has started.
     */
    public interface IOnInterstitialAdListener {
        void onAdClosed();
    }

    /**
     * Outcomes of a rewarded ad on either platform; rewardedAdType may be null.
     */
    public interface IOnRewardedAdListener {
        void onRewardedAdClosed(Consts.AdPlatform adPlatform,
                                @Nullable Consts.RewardedAdType rewardedAdType,
                                int rewardAmount,
                                boolean isRewarded);

        void onRewardedAdFailToLoad(Consts.AdPlatform adPlatform,
                                    @Nullable Consts.RewardedAdType rewardedAdType,
                                    String videoAdClickedType,
                                    int rewardAmount);
    }
}
