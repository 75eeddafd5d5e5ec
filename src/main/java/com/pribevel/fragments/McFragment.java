/*
 * Runs one multiple-choice level by swapping a child MultipleQuestionFragment into the container
 * for each question. On start it prepares the shared GameData singleton for the topic and level,
 * records the attempt in MyDatabase and shows question 1. Each child answer calls back into
 * onAnswerQuestion, which either advances GameData's index and shows the next question or finishes
 * the game and opens the level-finished dialog. Back presses before the finish ask for
 * confirmation. Rewarded-ad requests from the child and from the dialog go to the hosting activity
 * through IOnGameActivityListener.
 */
package com.pribevel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pribevel.R;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.database.MyDatabase;
import com.pribevel.dialogs.McLevelFinishedDialog;
import com.pribevel.extraData.ExtraDataItem;
import com.pribevel.extraData.McFragmentExtraData;
import com.pribevel.extraData.MultipleQuestionFragmentExtraData;
import com.pribevel.interfaces.IOnGameActivityListener;
import com.pribevel.managers.ActionManager;
import com.pribevel.managers.GameData;
import com.pribevel.utils.Consts;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.ImageUtils;

import java.util.Calendar;

public class McFragment extends BaseFragment implements McLevelFinishedDialog.IOnMcLevelFinishedDialogListener {

    /**
     * Topic, level number and level name come from McFragmentExtraData and are passed unchanged to
     * every child question fragment.
     */
    private int mTopicId = 0;
    private int mLevelNum = 0;
    private String mLevelName = "";
    private IOnGameActivityListener mIOnGameActivityListener;
    private McLevelFinishedDialog mFinishLevelDialog;
    /**
     * Set once the last question is answered; from then on back presses skip the exit
     * confirmation.
     */
    private boolean mIsFinishLevel = false;

    /**
     * The extra data is kept in the fragment arguments under the "extraData" key, so it is
     * restored when the system recreates the fragment.
     */
    public static McFragment newInstance(ExtraDataItem extraData) {
        Bundle args = new Bundle();
        args.putSerializable("extraData", extraData);
        McFragment fragment = new McFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is kept only when the host context implements it; the ad and reward calls
        // below go through it.
        if (context instanceof IOnGameActivityListener) {
            mIOnGameActivityListener = (IOnGameActivityListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment keeps no reference to the activity it has left.
        mIOnGameActivityListener = null;
    }

    @Override
    protected void initBundleData(ExtraDataItem extraData) {
        // Any other ExtraDataItem type leaves the defaults: topic 0, level 0 and an empty name.
        if (extraData instanceof McFragmentExtraData) {
            McFragmentExtraData mcFragmentExtraData = (McFragmentExtraData) extraData;

            mTopicId = mcFragmentExtraData.getTopicId();
            mLevelName = mcFragmentExtraData.getLevelName();
            mLevelNum = mcFragmentExtraData.getLevelNum();
        }
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_mc;
    }

    @Override
    void initFragmentView(View view) {

    }

    @Override
    void initFragmentContent() {
        // GameData must be initialised first, because the image preload and the question count
        // below read its question list.
        GameData.getInstance().init(getDbTypeRealm(), mTopicId, mLevelNum);
        MyDatabase.getInstance().addLevel(getDbTypeRealm(), mTopicId, mLevelNum);
        MyDatabase.getInstance().setLevelLastTryTime(getDbTypeRealm(), mTopicId, mLevelNum, Calendar.getInstance().getTimeInMillis());
        MyDatabase.getInstance().incrementTryCount(getDbTypeRealm(), mTopicId, mLevelNum);
        // Images for the whole level start loading in the background before the first question
        // appears.
        ImageUtils.loadImagesAtBackground(getActivity(), GameData.getInstance().getmQuestionList());

        // The first question is shown as number 1; later numbers are derived from GameData's index
        // in onAnswerQuestion.
        MultipleQuestionFragmentExtraData extraData = new MultipleQuestionFragmentExtraData(mLevelNum, mLevelName, mTopicId, 1, GameData.getInstance().getQuestionsCount());

        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right)
                .replace(R.id.layout_container, MultipleQuestionFragment.newInstance(extraData))
                .commit();
    }

    @Override
    ActionBarItem getActionBarItem() {
        return null;
    }

    /**
     * Called by the child fragment after its answer delay. The level ends when the current index
     * is the last one. With 16 questions, index 15 gives 15 + 1 == 16, so the finish branch runs
     * instead of advancing.
     */
    public void onAnswerQuestion() {
        if (GameData.getInstance().getmIndex() + 1 == GameData.getInstance().getmQuestionList().size()) {
            GameData.getInstance().onGameFinish(getDbTypeRealm());
            mIsFinishLevel = true;

            mFinishLevelDialog = new McLevelFinishedDialog(getBaseActivity(), GameData.getInstance(), this);
            // Closing the results dialog refreshes the coin display and leaves the level, unless
            // the activity is already finishing.
            mFinishLevelDialog.setOnDismissListener(dialogInterface -> {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getBaseActivity().updateCoins();
                    getActivity().onBackPressed();
                }
            });
            mFinishLevelDialog.show();
        } else {
            GameData.getInstance().incrementIndex();
            // After the increment the shown number is index + 1, so index 1 appears as question 2.
            MultipleQuestionFragmentExtraData extraData = new MultipleQuestionFragmentExtraData(mLevelNum, mLevelName, mTopicId, GameData.getInstance().getmIndex() + 1, GameData.getInstance().getQuestionsCount());

            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right)
                    .replace(R.id.layout_container, MultipleQuestionFragment.newInstance(extraData))
                    .commit();

            // An interstitial may follow the question switch, but only when the activity listener
            // is attached and ActionManager allows it.
            if (mIOnGameActivityListener != null && ActionManager.getInstance().shouldShowMcQuestionFragmentInterstitialAd())
                mIOnGameActivityListener.showInterstitialAd();
        }
    }

    @Override
    public boolean isFragmentHandleBackPress() {
        // Before the level is finished, the back press is consumed by showing an exit dialog. On
        // confirm, the last-try time is stamped and the back press is dispatched to the activity.
        if (!mIsFinishLevel) {
            DialogUtils.showExitMcLevelDialog(getActivity(), () -> {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    MyDatabase.getInstance().setLevelLastTryTime(getDbTypeRealm(), mTopicId, mLevelNum, Calendar.getInstance().getTimeInMillis());
                    getActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            });

            return true;
        }

        // After the finish, the last-try time is stamped and handling falls back to the base
        // class.
        MyDatabase.getInstance().setLevelLastTryTime(getDbTypeRealm(), mTopicId, mLevelNum, Calendar.getInstance().getTimeInMillis());
        return super.isFragmentHandleBackPress();
    }

    /**
     * Forwards the rewarded-ad result to the finish dialog only while that dialog is showing.
     */
    public void notifyDoubleUpRewarded(boolean didEarnReward) {
        if (mFinishLevelDialog != null && mFinishLevelDialog.isShowing())
            mFinishLevelDialog.onDoubleUpRewarded(didEarnReward);
    }

    //***********************************************************
    // IOnMcLevelFinishedDialogListener
    //***********************************************************
    @Override
    public void onDoubleUpClick(int bottomDivisor) {
        // The dialog's bottomDivisor is passed straight through with the double-up reward type.
        // The host activity must implement the listener, because it is used here without a null
        // check.
        mIOnGameActivityListener.onRewardedAdClick(Consts.RewardedAdType.MC_LEVEL_FINISHED_DOUBLE_UP, "mc_level_finished_double_up", bottomDivisor);
    }

    //***********************************************************
    // For MultipleQuestionFragment (Child Fragment)
    //***********************************************************
    public void onRewardedVideoAdClick() {
        // Triggered from the child's free-coins dialog; requests an extra-coins rewarded ad with
        // REWARD_VIDEO_EXTRA_COINS_AMOUNT.
        mIOnGameActivityListener.onRewardedAdClick(Consts.RewardedAdType.EXTRA_COINS, "question_screen", Consts.REWARD_VIDEO_EXTRA_COINS_AMOUNT);
    }
}
