/*
 * Hosts the game screens: on start it opens a topic's levels or the topic list, and it owns the
 * banner, interstitial and rewarded ads. Fragments report progress through the listener methods. A
 * solved question, or a return from the McFragment game, credits coins and queues level-unlocked
 * and level-finished dialogs in mDialogs. showDialogs then shows those dialogs one after another
 * and refreshes the coin count at the end. Rewarded ads are asked of AdMob first and fall back to
 * the Facebook ad when loading fails. When a rewarded ad closes, the used ad is reloaded and the
 * result is routed by RewardedAdType to the dialog or fragment that asked for it.
 */
package com.pribevel.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.facebook.ads.RewardedVideoAd;
import com.github.jinatonic.confetti.CommonConfetti;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pribevel.R;
import com.pribevel.database.MyDatabase;
import com.pribevel.database.Topic;
import com.pribevel.dialogs.LevelFinishedDialog;
import com.pribevel.dialogs.LevelUnlockedDialog;
import com.pribevel.extraData.ExtraDataItem;
import com.pribevel.extraData.GameActivityExtraData;
import com.pribevel.extraData.LevelsFragmentExtraData;
import com.pribevel.fragments.LevelsFragment;
import com.pribevel.fragments.McFragment;
import com.pribevel.fragments.QuestionFragment;
import com.pribevel.fragments.TopicsFragment;
import com.pribevel.interfaces.IOnGameActivityListener;
import com.pribevel.managers.ActionManager;
import com.pribevel.managers.AdsManager;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.Consts;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameActivity extends BasePurchasesActivity implements IOnGameActivityListener, AdsManager.IOnRewardedAdListener, AdsManager.IOnInterstitialAdListener {

    private static final int CONFETTI_TIME = 5000;

    /**
     * Level to scroll to and topic to open, both read from the extras. -1 means no value was
     * given, and initActivityContent treats a topic of -1 as no topic chosen.
     */
    private int mScrollToLevelNum = -1;
    private int mTopicId = -1;

    private RelativeLayout mRootLayout;
    private FrameLayout mAdViewContainer;
    private AdView mAdView;
    private RewardedVideoAd mFacebookRewardedAd;
    private InterstitialAd mInterstitialAd;
    private RewardedAd mAdmobRewardedAd;
    /**
     * Kept so that onRewardedAdClosed can tell the most recently created dialog of each kind
     * whether its double-up ad paid out.
     */
    private LevelUnlockedDialog mLevelUnlockedDialog;
    private LevelFinishedDialog mLevelFinishedDialog;

    private Handler mHandler = new Handler();

    /**
     * Dialogs waiting to be shown. showDialogs takes them from the front, so they appear in the
     * order they were added.
     */
    private List<Dialog> mDialogs = new ArrayList<>();

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_game;
    }

    @Override
    protected void initBundleData(Bundle bundle) {
        ExtraDataItem extraDataItem = (ExtraDataItem) bundle.getSerializable("extraData");
        // A null extra, or an extra of another type, fails this check and leaves both fields at
        // -1.
        if (extraDataItem instanceof GameActivityExtraData) {
            GameActivityExtraData extraData = (GameActivityExtraData) extraDataItem;
            mScrollToLevelNum = extraData.getLevelNum();
            mTopicId = (extraData.getTopicId());
        }
    }

    @Override
    protected void initActivityView(Bundle savedInstanceState) {
        mRootLayout = findViewById(R.id.root);
        mAdViewContainer = findViewById(R.id.adViewContainer);

        if (DataManager.getInstance().shouldShowAds()) {
            mAdView = AdsManager.createAndLoadBannerAd(this, mAdViewContainer);
            mAdViewContainer.setVisibility(View.VISIBLE);
        } else
            mAdViewContainer.setVisibility(View.GONE);

        // The interstitial and both rewarded ads are loaded even when ads are off.
        // showInterstitialAd checks shouldShowAds again before it shows anything.
        mInterstitialAd = AdsManager.createAndLoadInterstitialAd(this, this);
        mAdmobRewardedAd = AdsManager.createAndLoadAdmobRewardedAd(this);
        mFacebookRewardedAd = AdsManager.createAndLoadFacebookRewardedAd(this, this);
    }

    @Override
    protected void initActivityContent() {
        List<Topic> topics = MyDatabase.getInstance().getAllTopics(getmDbTypeRealm());
        boolean hasSingleTopic = topics.size() == 1;
        // With a topic id from the extras, only the topic with that id is opened, and if no topic
        // matches, nothing is navigated to. Without an id, one topic goes straight to its levels,
        // while two or more show TopicsFragment.
        if (mTopicId != -1) {
            for (Topic topic : topics) {
                if (topic.getId() == mTopicId)
                    NavigationManager.getInstance().goToLevelsFragment(this, new LevelsFragmentExtraData(mScrollToLevelNum, topic.getId()));
            }
        } else if (hasSingleTopic) {
            Topic topic = topics.get(0);
            NavigationManager.getInstance().goToLevelsFragment(this, new LevelsFragmentExtraData(mScrollToLevelNum, topic.getId()));
        } else
            NavigationManager.getInstance().goToTopicsFragment(this);
    }

    private void startConffeti() {
        // Four theme colours are resolved here and used for a single shower of confetti over the
        // root layout.
        int[] COLORS = new int[]{getResources().getColor(R.color.lt_orange), getResources().getColor(R.color.lt_pink),
                getResources().getColor(R.color.lt_purple), getResources().getColor(R.color.lt_yellow)};
        CommonConfetti.rainingConfetti(mRootLayout, COLORS).oneShot();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler work is dropped, and the banner and Facebook ad are released. Any
        // exception is only logged, so destruction still completes.
        try {
            mHandler.removeCallbacksAndMessages(null);
            if (mAdView != null)
                mAdView.destroy();
            if (mFacebookRewardedAd != null)
                mFacebookRewardedAd.destroy();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void handleBackPress(boolean areFragmentsInBackStack, boolean areChildFragmentsAdded) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (areChildFragmentsAdded)
            NavigationManager.getInstance().goToMainActivity(this);
        else if (fragment instanceof LevelsFragment) {
            // From the levels list with several topics, if TopicsFragment is not in the manager
            // (as when the activity opened straight on a topic), the levels are popped and the
            // topic list is shown instead of leaving. With a single topic the method calls itself
            // with areChildFragmentsAdded set to true, which goes to MainActivity.
            if (MyDatabase.getInstance().getTopicsCount(getmDbTypeRealm()) > 1) {
                if (getSupportFragmentManager().findFragmentByTag(TopicsFragment.class.getName()) == null) {
                    getSupportFragmentManager().popBackStackImmediate();
                    NavigationManager.getInstance().goToTopicsFragment(this);
                } else
                    super.handleBackPress(areFragmentsInBackStack, false);
            } else
                this.handleBackPress(areFragmentsInBackStack, true);
        } else
            super.handleBackPress(areFragmentsInBackStack, false);
    }

    @Override
    public void showInterstitialAd() {
        // The interstitial is recreated if it is missing. It is shown only while the activity is
        // not finishing and ads are still enabled, so a premium purchase made after loading
        // suppresses it.
        if (mInterstitialAd == null)
            mInterstitialAd = AdsManager.createAndLoadInterstitialAd(this, this);
        if (!isFinishing()
                && DataManager.getInstance().shouldShowAds())
            AdsManager.showInterstitialAd(mInterstitialAd);
    }

    @Override
    public void onQuestionSolved(int questionLevelNum, String questionType, int topicId, String correctAnswer) {
        try {
            // The steps run in this order so the level-unlocked dialog is queued before the
            // level-finished one, and both are shown only after the completion check.
            // isNewNormalLevelUnlocked returns -1 when no level opened.
            showCoinsAnimation(Consts.REWARD_SOLVING_QUESTION_AMOUNT, true);

            int unlockedLevel = MyDatabase.getInstance().isNewNormalLevelUnlocked(getmDbTypeRealm(), topicId);
            if (unlockedLevel != -1)
                onNewUnlockedLevels(Collections.singletonList(unlockedLevel));

            levelTopicGameCompletedCheck(questionLevelNum, questionType, topicId, correctAnswer);

            showDialogs();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * 80 coins per unlocked level are credited immediately, the amount the dialog shows. The
     * dialog's double-up only asks for a rewarded ad for the dialog's amount.
     */
    private void onNewUnlockedLevels(List<Integer> unlockedLevels) {
        try {
            // The credit scales with the list size; for example, three levels credit three times
            // REWARD_LEVEL_UNLOCKED_AMOUNT, and the same total is logged.
            DataManager.getInstance().increaseCoinsByAmount(Consts.REWARD_LEVEL_UNLOCKED_AMOUNT * unlockedLevels.size());
            FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("level_unlocked", Consts.REWARD_LEVEL_UNLOCKED_AMOUNT * unlockedLevels.size());

            // The dialog passes its own amount to onRewardedAdClick. The LEVEL_UNLOCKED_DOUBLE_UP
            // result later comes back to this dialog through mLevelUnlockedDialog.
            mLevelUnlockedDialog = new LevelUnlockedDialog(this, unlockedLevels, amount -> onRewardedAdClick(Consts.RewardedAdType.LEVEL_UNLOCKED_DOUBLE_UP, "level_unlocked_double_up", amount));
            mDialogs.add(mLevelUnlockedDialog);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void levelTopicGameCompletedCheck(int currentLevel, String levelType, int topicId, String levelDifficulty) {
        // A completed game shows its dialog and confetti directly, outside the mDialogs queue, and
        // gives no level-finished coins. Otherwise a finished normal level credits
        // REWARD_LEVEL_FINISHED_AMOUNT and queues its dialog.
        if (MyDatabase.getInstance().isGameComplete(getmDbTypeRealm())) {
            SoundManager.getInstance().playSound("cheering");
            DialogUtils.showGameCompleteDialog(this);
            startConffeti();
        } else if (MyDatabase.getInstance().isNormalLevelComplete(getmDbTypeRealm(), currentLevel, topicId)) {
            DataManager.getInstance().increaseCoinsByAmount(Consts.REWARD_LEVEL_FINISHED_AMOUNT);
            FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("level_finished", Consts.REWARD_LEVEL_FINISHED_AMOUNT);

            mLevelFinishedDialog = new LevelFinishedDialog(this, currentLevel, new LevelFinishedDialog.IOnLevelFinishedDialogListener() {
                @Override
                public void onDoubleUpClick(int amount) {
                    GameActivity.this.onRewardedAdClick(Consts.RewardedAdType.LEVEL_FINISHED_DOUBLE_UP, "level_finished_double_up", Consts.REWARD_LEVEL_FINISHED_AMOUNT);
                }

                @Override
                public void onNextLevel() {
                    // Removes the question screen with commitAllowingStateLoss, so the removal
                    // still runs after state has been saved. It then pops back to the
                    // LevelsFragment entry and keeps that entry, because the flag is 0. Nothing
                    // happens when no question fragment is found.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(QuestionFragment.class.getName());
                    if (fragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                        getSupportFragmentManager().popBackStack(LevelsFragment.class.getName(), 0);
                    }
                }
            });
            mDialogs.add(mLevelFinishedDialog);
        }
    }

    private void showDialogs() {
        // Shows the front dialog and calls itself again when that dialog is dismissed, so dialogs
        // appear one at a time. For example, with an unlocked and a finished dialog queued, the
        // second shows when the first closes, and updateCoins runs when the second closes. With an
        // empty queue the coins update at once.
        if (!mDialogs.isEmpty()) {
            mDialogs.get(0).show();
            mDialogs.get(0).setOnDismissListener(dialogInterface -> showDialogs());
            mDialogs.remove(0);
        } else
            updateCoins();
    }

    @Override
    public void onReturnToLevelsFragmentFromMultipleGame(int topicId, int mcLevelNum) {
        try {
            // Only a non-empty list of newly unlocked levels credits coins and queues a dialog.
            // showDialogs runs either way, so the coins are refreshed even when there is nothing
            // to show.
            List<Integer> levels = MyDatabase.getInstance().getMcLevelsUnlocked(getmDbTypeRealm(), topicId, mcLevelNum);
            if (!levels.isEmpty())
                onNewUnlockedLevels(levels);

            showDialogs();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void showRemoveAdsDialog(String sourceForAnalytics) {
        // The premium offer shows the stored price for the "mc_premium" product, and accepting it
        // starts that purchase with the given analytics source.
        DialogUtils.showBecomePremiumDialog(this, DataManager.getInstance().getIAPPriceForId("mc_premium"), MyDatabase.getInstance().hasMcTopic(getmDbTypeRealm()),
                () -> PurchasesManager.getInstance().purchasePremium(this, sourceForAnalytics));
    }

    @Override
    public void onAdClosed() {
        // The showing count is raised before ActionManager is asked whether to offer premium after
        // this ad.
        ActionManager.getInstance().increaseInterstitialShowingCount();

        if (ActionManager.getInstance().shouldShowBecomePremiumAfterInterstitialDialog())
            showRemoveAdsDialog("after_ad");
    }

    @Override
    public void onRemoveAdsPurchased() {
        // Only the container is hidden; the AdView itself is destroyed in onDestroy.
        mAdViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedAdClick(Consts.RewardedAdType rewardedType, String sourceForAnalytics, int amount) {
        // Every rewarded request here starts with the AdMob ad. A load failure comes back through
        // onRewardedAdFailToLoad.
        AdsManager.showAdmobRewardedAd(this, this, mAdmobRewardedAd, sourceForAnalytics, rewardedType, amount);
    }

    @Override
    public void onRewardedAdClosed(Consts.AdPlatform adPlatform, Consts.RewardedAdType rewardedVideoType, int amount, boolean rewarded) {
        try {
            // Nothing happens once the activity is finishing. The platform whose ad just closed
            // gets a fresh ad, because a shown rewarded ad cannot be shown again.
            if (!isFinishing()) {
                if (adPlatform == Consts.AdPlatform.ADMOB)
                    mAdmobRewardedAd = AdsManager.createAndLoadAdmobRewardedAd(this);
                else
                    mFacebookRewardedAd = AdsManager.createAndLoadFacebookRewardedAd(this, this);

                switch (rewardedVideoType) {
                    case EXTRA_COINS:
                        if (rewarded)
                            showCoinsAnimation(amount, true);

                        // EXTRA_COINS offers another ad even when the last one paid nothing.
                        DialogUtils.showAnotherRewardVideoAdDialog(this, () ->
                                AdsManager.showAdmobRewardedAd(this, this, mAdmobRewardedAd, "question_screen_watch_again", Consts.RewardedAdType.EXTRA_COINS, Consts.REWARD_VIDEO_EXTRA_COINS_AMOUNT));
                        break;

                    case MC_LEVEL_FINISHED_DOUBLE_UP:
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(McFragment.class.getName());
                        if (fragment instanceof McFragment)
                            ((McFragment) fragment).notifyDoubleUpRewarded(rewarded);
                        break;

                    case LEVEL_UNLOCKED_DOUBLE_UP:
                        mLevelUnlockedDialog.onDoubleUpRewarded(rewarded);
                        break;

                    case LEVEL_FINISHED_DOUBLE_UP:
                        mLevelFinishedDialog.onDoubleUpRewarded(rewarded);
                        break;

                    case SKIP_MC_LEVEL_TIME:
                        // Skipping level time only notifies the levels list when the reward was
                        // earned.
                        if (rewarded) {
                            fragment = getSupportFragmentManager().findFragmentByTag(LevelsFragment.class.getName());
                            if (fragment instanceof LevelsFragment)
                                ((LevelsFragment) fragment).notifySkipLevelRewarded();
                        }
                        break;

                    case QUESTION_EXTRA_COINS:
                        if (rewarded)
                            showCoinsAnimation(amount, true);
                        // The question screen is told about the extra-coins ad whether or not it
                        // paid; the coin animation runs only when it did.
                        fragment = getSupportFragmentManager().findFragmentByTag(QuestionFragment.class.getName());
                        if (fragment instanceof QuestionFragment)
                            ((QuestionFragment) fragment).onQuestionVideoExtraCoinsRewarded();
                        break;
                }
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onRewardedAdFailToLoad(Consts.AdPlatform adPlatform, Consts.RewardedAdType rewardedVideoType, String sourceForAnalytics, int amount) {
        try {
            // An AdMob failure retries with the Facebook ad, using the same type, source and
            // amount. A Facebook failure ends in the failed-to-load dialog.
            if (adPlatform == Consts.AdPlatform.ADMOB)
                AdsManager.showFacebookRewardedAd(mFacebookRewardedAd, this, rewardedVideoType, sourceForAnalytics, amount);
            else
                DialogUtils.showVideoAdFailedToLoadDialog(this);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }
}
