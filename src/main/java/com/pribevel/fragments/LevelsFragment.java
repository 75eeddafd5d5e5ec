/*
 * Shows the level list of one topic and sends each level tap to the matching game screen, an
 * unlock purchase, or a retry-wait dialog. initBundleData loads the topic from the database.
 * initFragmentContent then builds or refreshes the adapter from either the normal or the
 * multiple-choice level data, chosen by the topic type. Before a multiple-choice level opens, the
 * topic score is saved and a flag is set, so that onResume can pass that earlier score to the host
 * activity once the user comes back. The retry dialog is kept in a field so that the reward,
 * timer-end and rating callbacks can clear the level's last-try time and dismiss it.
 */
package com.pribevel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.pribevel.R;
import com.pribevel.adapters.LevelsRecyclerAdapter;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.database.MyDatabase;
import com.pribevel.database.Topic;
import com.pribevel.decorations.ListPaddingItemDecoration;
import com.pribevel.dialogs.RetryMcLevelDialog;
import com.pribevel.extraData.AllQuestionsFragmentExtraData;
import com.pribevel.extraData.ExtraDataItem;
import com.pribevel.extraData.LevelsFragmentExtraData;
import com.pribevel.extraData.McFragmentExtraData;
import com.pribevel.interfaces.IOnGameActivityListener;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.managers.GeneralManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.type_obj.ILevel;
import com.pribevel.type_obj.LevelLock;
import com.pribevel.type_obj.LevelMultipleLock;
import com.pribevel.utils.Consts;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;
import com.pribevel.utils.TextUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The adapter is built with this fragment as its click listener and the retry dialog with it as
 * its listener, so level taps and dialog buttons arrive at the overrides below.
 */
public class LevelsFragment extends BasePurchasesFragment implements LevelsRecyclerAdapter.IOnLevelClickListener, RetryMcLevelDialog.IOnVideoLevelDialogListener {

    private RecyclerView mRecyclerView;
    private LevelsRecyclerAdapter mAdapter;
    /**
     * Zero or below means no scroll on the first build; otherwise the value minus one is what the
     * adapter is asked to locate.
     */
    private int mScrollToLevelNum = -1;
    /**
     * Starts as an empty Topic, so the getters used in initFragmentContent have an object even
     * when the extra data is of another type and nothing is loaded.
     */
    private Topic mTopic = new Topic();
    private String mTopicTitle = "";
    private RetryMcLevelDialog mRetryMcLevelDialog;
    /**
     * Set only when a multiple-choice level is actually opened; onResume reads it and clears it,
     * so the score hand-off runs once per return.
     */
    private boolean mIsBackFromMultipleQuestionFragment = false;
    private int mScore = 0;// topic score taken before entering a multiple question level
    /**
     * The host activity, cast in onAttach; it stays null if the context does not implement the
     * interface, and onDetach clears it.
     */
    private IOnGameActivityListener mIOnGameActivityListener;

    public LevelsFragment() {
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_levels;
    }

    @Override
    ActionBarItem getActionBarItem() {
        // Uses whatever mTopicTitle holds at call time; the title is empty until
        // initFragmentContent resolves the localized one.
        return ActionBarItem.createSimpleActionBar(mTopicTitle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IOnGameActivityListener) {
            mIOnGameActivityListener = (IOnGameActivityListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIOnGameActivityListener = null;
    }

    @Override
    protected void initBundleData(ExtraDataItem extraData) {
        if (extraData instanceof LevelsFragmentExtraData) {
            LevelsFragmentExtraData levelsFragmentExtraData = (LevelsFragmentExtraData) extraData;
            mScrollToLevelNum = levelsFragmentExtraData.getScrollToLevelNum();
            int topicId = levelsFragmentExtraData.getTopicId();
            // load the topic from the database by its id
            mTopic = MyDatabase.getInstance().getTopicById(getDbTypeRealm(), topicId);
        }
    }

    @Override
    void initFragmentView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_levels);
    }

    @Override
    void initFragmentContent() {
        // Picks the title for the user's language code from the topic's title set, with the
        // topic's plain title also passed in.
        mTopicTitle = TextUtils.getTopicTitleForCode(MyUtils.getUserLanguageCode(), mTopic.getTopicTitles(), mTopic.getTitle());

        List<ILevel> dataForLevels;
        // Only TOPIC_TYPE_NORMAL gets the normal-level data; every other topic type is loaded as
        // multiple-choice levels.
        if (mTopic.getType() == Consts.TOPIC_TYPE_NORMAL) {
            dataForLevels = GeneralManager.getInstance().getDataForNormalLevelsFragment(getDbTypeRealm(), mTopic.getId());
        } else {
            dataForLevels = GeneralManager.getInstance().getDataForMcLevelsFragment(getDbTypeRealm(), mTopic.getId());
        }
        // The adapter lives in a field and outlives the view, so only the first build sets the
        // layout animation and the optional scroll, and a later build just swaps in fresh data.
        if (mAdapter == null) {
            boolean isMcPremium = DataManager.getInstance().isPremium();
            mAdapter = new LevelsRecyclerAdapter(this, dataForLevels, isMcPremium);

            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
            mRecyclerView.setLayoutAnimation(animationController);

            if (mScrollToLevelNum > 0) {// lead here from game and need to scroll to level
                // SNAP_TO_START makes the target row settle at the top of the list instead of
                // merely scrolling into view.
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(Objects.requireNonNull(getContext())) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                // For example, mScrollToLevelNum 5 asks the adapter for the position of level 4; a
                // result of -1 means no row matched and the scroll is skipped.
                int scrollToLevelPos = mAdapter.getLevelPosForLevelNum(mScrollToLevelNum - 1);
                if (scrollToLevelPos != -1) {
                    smoothScroller.setTargetPosition(scrollToLevelPos);
                    Objects.requireNonNull(mRecyclerView.getLayoutManager()).startSmoothScroll(smoothScroller);
                }
            }
        } else {// Adapter exists, so coming back from a game above (multiple game frag)
            mAdapter.updateList(dataForLevels);
        }

        mRecyclerView.addItemDecoration(new ListPaddingItemDecoration(Objects.requireNonNull(getContext()),
                MyUtils.dpToPx(30), MyUtils.dpToPx(5), MyUtils.dpToPx(20)));
        // The adapter has to be attached again on every build because onDestroyView detaches it
        // from the old RecyclerView.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // while back From Multiple Question Fragment - let the activity handle the returned score
        if (mIsBackFromMultipleQuestionFragment) {
            // mScore still holds the value read just before the game opened, so the activity
            // receives the score from before the game.
            mIOnGameActivityListener.onReturnToLevelsFragmentFromMultipleGame(mTopic.getId(), mScore);
            // get new score for next use
            mScore = MyDatabase.getInstance().getTopicScore(getDbTypeRealm(), mTopic.getId());
            mIsBackFromMultipleQuestionFragment = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets the retained mAdapter stop referring to the destroyed RecyclerView before
        // the field is dropped.
        mRecyclerView.setAdapter(null);
        mRecyclerView = null;
        // An open retry dialog is closed here so that it does not outlive the fragment's view.
        if (mRetryMcLevelDialog != null && mRetryMcLevelDialog.isShowing()) {
            mRetryMcLevelDialog.dismiss();
        }
    }

    @Override
    public void onOpenLevelClick(int levelId) {
        // Any failure while formatting, logging or navigating is logged instead of thrown, so a
        // failed tap leaves the list on screen.
        try {
            // The level string resource is formatted with the number; Locale.ENGLISH keeps the
            // digits Latin whatever the device locale.
            String levelTitle = String.format(Locale.ENGLISH, getString(R.string.level), levelId);
            FirebaseAnalyticsManager.getInstance().logEnterLevelEvent(levelId, mTopic.getId());
            AllQuestionsFragmentExtraData extraData = new AllQuestionsFragmentExtraData(levelId, levelTitle, mTopic.getId());
            NavigationManager.getInstance().goToAllQuestionsFragment(getBaseActivity(), extraData);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onLockLevelClick(LevelLock levelItem) {
        // show unlock dialog
        // will play their turn only after they click the unlock button in the dialog
        if (DataManager.getInstance().isShouldShowUnlockLevel()) {
            DialogUtils.showUnlockLevelDialog(getBaseActivity(), levelItem.getLevelNum(),
                    DataManager.getInstance().getIAPPriceForId("unlock_level"), levelNum -> {
                        PurchasesManager.getInstance().purchaseLockedLevel(getBaseActivity(), getDbTypeRealm(), mTopic.getId(), levelNum);
                    });
        }

    }

    @Override
    public void onOpenMultipleLevelClick(int levelNum, long lastTryMillisTime, int score) {
        // A lastTryMillisTime of 0 makes the elapsed time equal the current epoch time, so the
        // wait check below fails and the level opens directly.
        long timeSinceLastTry = Calendar.getInstance().getTimeInMillis() - lastTryMillisTime;
        // The wait dialog appears only when all three hold: the cooldown has not yet passed, the
        // last score is not 100, and the user is not premium.
        boolean shouldShowSkipDialog = timeSinceLastTry < Consts.TIME_TO_RETRY_MC_LEVEL
                && score != 100 && !DataManager.getInstance().isPremium();

        if (shouldShowSkipDialog) {
            mRetryMcLevelDialog = new RetryMcLevelDialog(Objects.requireNonNull(getContext()), levelNum,
                    Consts.TIME_TO_RETRY_MC_LEVEL - timeSinceLastTry, this);
            mRetryMcLevelDialog.show();
        } else {
            // The flag and the score read here are consumed by onResume when this fragment becomes
            // visible again after the game.
            mIsBackFromMultipleQuestionFragment = true;
            mScore = MyDatabase.getInstance().getTopicScore(getDbTypeRealm(), mTopic.getId());
            FirebaseAnalyticsManager.getInstance().logEnterLevelEvent(levelNum, mTopic.getId());

            String levelTitle = String.format(Locale.ENGLISH, getString(R.string.level), levelNum);
            McFragmentExtraData extraData = new McFragmentExtraData(levelNum, levelTitle, mTopic.getId());
            NavigationManager.getInstance().goToMcFragment(getBaseActivity(), extraData, Consts.FragmentAnim.FADE_ANIM);
        }
    }

    @Override
    public void onLockMultipleLevelClick(LevelMultipleLock levelItem) {
        // show unlock dialog
        // will play their turn only after they click the unlock button in the dialog
        if (DataManager.getInstance().isShouldShowUnlockLevel()) {
            DialogUtils.showUnlockLevelDialog(getBaseActivity(), levelItem.getLevelNum(),
                    DataManager.getInstance().getIAPPriceForId("unlock_level"), levelNum -> {
                        PurchasesManager.getInstance().purchaseLockedLevel(getBaseActivity(), getDbTypeRealm(), mTopic.getId(), levelNum);
                    });


        }
    }

    @Override
    public void onPremiumPurchased() {
        super.onPremiumPurchased();
        // The adapter updates its rows for premium first; the coin animation then shows the reward
        // amount of the mc_premium product.
        mAdapter.onMcPremiumPurchased();
        // show coin animation
        getBaseActivity().showCoinsAnimation(PurchasesManager.Product.getRewardAmountForProductId("mc_premium"), true);
    }

    /**
     * A bought level opens at once; for multiple-choice topics, passing last-try time 0 makes the
     * elapsed time huge, so no wait dialog can appear.
     */
    @Override
    public void onLockedLevelPurchased(int levelNum) {
        super.onLockedLevelPurchased(levelNum);
        // go to level, in the game of this topic's type
        if (mTopic.getType() == Consts.TOPIC_TYPE_NORMAL)
            onOpenLevelClick(levelNum);
        else
            onOpenMultipleLevelClick(levelNum, 0, 0);
    }

    /**
     * Handles a granted skip for the level shown in the retry dialog: it zeroes that level's
     * last-try time, updates the adapter row and closes the dialog, but only while the dialog is
     * still showing.
     */
    public void notifySkipLevelRewarded() {
        if (mRetryMcLevelDialog != null && mRetryMcLevelDialog.isShowing()) {
            // The level number the dialog was opened for is used both as the database key and as
            // the adapter argument.
            int notifyPosition = mRetryMcLevelDialog.getmLevelNum();
            MyDatabase.getInstance().setLevelLastTryTime(getDbTypeRealm(), mTopic.getId(), notifyPosition, 0);

            mAdapter.onLevelSkipped(notifyPosition);
            mRetryMcLevelDialog.dismiss();
        }
    }

    /**
     * The extra data is stored serialized under the "extraData" key of the arguments bundle.
     */
    public static LevelsFragment newInstance(ExtraDataItem extraData) {
        Bundle args = new Bundle();
        args.putSerializable("extraData", extraData);
        LevelsFragment fragment = new LevelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onWatchVideo() {
        // Asks the host activity for a rewarded ad of the skip-wait type, tagged with the source
        // "retry_level".
        mIOnGameActivityListener.onRewardedAdClick(Consts.RewardedAdType.SKIP_MC_LEVEL_TIME, "retry_level", 0);
    }

    @Override
    public void onTimeFinish() {
        // The countdown can finish after the activity is gone, so the database and the dialog are
        // touched only while it still exists.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            // close the dialog and clear level time
            if (mRetryMcLevelDialog != null && mRetryMcLevelDialog.isShowing()) {
                int notifyPosition = mRetryMcLevelDialog.getmLevelNum();
                MyDatabase.getInstance().setLevelLastTryTime(getDbTypeRealm(), mTopic.getId(), notifyPosition, 0);

                mRetryMcLevelDialog.dismiss();
            }
        }
    }

    @Override
    public void onMcPremiumPurchase() {
        PurchasesManager.getInstance().purchasePremium(getActivity(), "retry_level_popup");
    }

    @Override
    public void onRankUs(int level) {
        // Rating acts like a skip: it opens the app's store page, marks the rating dialog never to
        // show again, zeroes the level's last-try time and updates its row.
        NavigationManager.getInstance().openAppInPlayStore(getBaseActivity(), "com.pribevel.emojiquiz");
        RatingDialog.showNever(Objects.requireNonNull(getContext()));
        MyDatabase.getInstance().setLevelLastTryTime(getDbTypeRealm(), mTopic.getId(), level, 0);
        mAdapter.onLevelSkipped(level);
    }
}
