/*
 * Runs one quiz question screen: the player builds the answer by tapping letters, buys hints with
 * coins, and moves on once the answer is right. initBundleData receives the setup data, and
 * initFragmentContent loads the question and topic from the database and wires the views.
 * onViewCreated then shows the image, the zoomed image or the emoji text. Letter taps come back
 * from the two letter layouts into this fragment, which checks for a solve or a full wrong answer;
 * a solve saves the status, time and coins and swaps in the finish buttons. Time is counted from
 * onResume to onPause or to the solve, and the host activity is reached through the listener
 * captured in onAttach.
 */
package com.pribevel.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.transition.TransitionManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pribevel.R;
import com.pribevel.customViews.RandomLettersLayout;
import com.pribevel.customViews.SolutionLettersLayout;
import com.pribevel.customViews.ZoomView;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.database.MyDatabase;
import com.pribevel.database.Question;
import com.pribevel.database.Topic;
import com.pribevel.dialogs.ChooseHintDialog;
import com.pribevel.extraData.ExtraDataItem;
import com.pribevel.extraData.QuestionFragmentExtraData;
import com.pribevel.interfaces.IOnGameActivityListener;
import com.pribevel.managers.ActionManager;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.ExceptionManager;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.AnimUtils;
import com.pribevel.utils.Consts;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.ImageUtils;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;
import com.pribevel.utils.SizeUtils;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Handles clicks for all of its own buttons and listens to both letter layouts and the hint
 * chooser dialog, so every user action on the screen ends in one of its callbacks.
 */
public class QuestionFragment extends BaseFragment implements View.OnClickListener, RandomLettersLayout.RandomLettersListener, SolutionLettersLayout.SolutionLettersListener, ChooseHintDialog.IOnChooseHintDialogListener {

    /**
     * Unique id of the question to load; initBundleData fills it and initFragmentContent uses it
     * for the database lookup.
     */
    private String mQuestionId = "";
    private CardView mQuestionCv, mBackCv, mClearCv, mInstagramCv, mWhatsappCv, mLineCv, mVideoCv, mHintsCv, mNextQuestionCv;
    private View mDisplayDarkLayout;
    private RandomLettersLayout mRandomLayout = null;
    private SolutionLettersLayout mSolutionLayout = null;
    private ImageView mQuestionIv, mCopyRightsIv;
    private ProgressBar mProgressBar;
    private ZoomView mZoomView;
    private Question mQuestion;
    private Topic mTopic;
    private TextView mEmojisTv, mQuestionVideoExtraCoinsTv, mNoBonusTv, mCategoryTv;
    private LinearLayout mQuestionVideoExtraCoinsLayout, mCategoryLayout;
    private CardView mQuestionVideoExtraCoinsCv;
    /**
     * mQuestionNum is the 1-based position of this question within its level; it is shown in the
     * subtitle and reused by nextQuestion as the start of its scan. mTotalQuestions is the level's
     * question count.
     */
    private int mQuestionNum = 0, mTotalQuestions = 0;
    private String mLevelName = "";
    private ViewGroup mHintsLayout;
    /**
     * Runs the delayed zoom-out of the zoom hint; onDestroy clears its pending posts.
     */
    private Handler mHandler = new Handler();
    /**
     * Set when the player accepts the rating dialog, so the next onResume, on coming back from the
     * store, plays the reward animation once.
     */
    private boolean mIsReturnFromRatingUs = false;
    private Balloon mCopyRightsBalloon;
    /**
     * Wall-clock millis at the last onResume, marking the start of the span that onPause or
     * onQuestionSolved adds to the question's time.
     */
    private long startTime = 0;
    private int mTopicId;
    /**
     * Host activity callback; null when the host does not implement the interface, and again after
     * onDetach.
     */
    private IOnGameActivityListener mIOnGameActivityListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface is kept; any other host leaves the listener
        // null.
        if (context instanceof IOnGameActivityListener)
            mIOnGameActivityListener = (IOnGameActivityListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIOnGameActivityListener = null;
    }

    @Override
    ActionBarItem getActionBarItem() {
        // Locale.ENGLISH keeps the digits Western whatever the device locale; for question 3 of 10
        // the format resource receives 3 and 10.
        String subTitle = String.format(Locale.ENGLISH, getString(R.string.question_index), mQuestionNum, mTotalQuestions);
        return ActionBarItem.createSimpleActionWithSubTitle(mLevelName, subTitle);
    }

    @Override
    protected void initBundleData(ExtraDataItem dataItem) {
        // Any other ExtraDataItem type is ignored, which leaves the empty id and zero counts in
        // place.
        if (dataItem instanceof QuestionFragmentExtraData) {
            QuestionFragmentExtraData questionFragmentExtraData = ((QuestionFragmentExtraData) dataItem);
            mQuestionId = questionFragmentExtraData.getQuestionId();
            mQuestionNum = questionFragmentExtraData.getQuestionNum();
            mLevelName = questionFragmentExtraData.getLevelName();
            mTotalQuestions = questionFragmentExtraData.getTotalQuestions();
            mTopicId = questionFragmentExtraData.getTopicId();
        }
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_question;
    }

    @Override
    void initFragmentView(View v) {
        mClearCv = v.findViewById(R.id.cv_clear_letters);
        mDisplayDarkLayout = v.findViewById(R.id.view_dark);
        mNextQuestionCv = v.findViewById(R.id.cv_next_question);
        mSolutionLayout = v.findViewById(R.id.layout_solution);
        mRandomLayout = v.findViewById(R.id.layout_random);
        mInstagramCv = v.findViewById(R.id.cv_instagram);
        mWhatsappCv = v.findViewById(R.id.cv_whatsapp);
        mLineCv = v.findViewById(R.id.cv_line);
        mVideoCv = v.findViewById(R.id.cv_video);
        mHintsCv = v.findViewById(R.id.cv_hints);
        mHintsLayout = v.findViewById(R.id.layout_hints);
        mQuestionIv = v.findViewById(R.id.iv_question);
        mZoomView = v.findViewById(R.id.zoom_view);
        mQuestionCv = v.findViewById(R.id.cv_question);
        mBackCv = v.findViewById(R.id.cv_back);
        mQuestionVideoExtraCoinsCv = v.findViewById(R.id.cv_question_extra_coin);
        mQuestionVideoExtraCoinsLayout = v.findViewById(R.id.layout_question_video_extra_coins);
        mQuestionVideoExtraCoinsTv = v.findViewById(R.id.tv_question_extra_coins);
        mNoBonusTv = v.findViewById(R.id.tv_no_bonus);
        mCopyRightsIv = v.findViewById(R.id.iv_copy_rights);
        mProgressBar = v.findViewById(R.id.pb_progress);
        mEmojisTv = v.findViewById(R.id.tv_emojis);
        mCategoryLayout = v.findViewById(R.id.layout_category);
        mCategoryTv = v.findViewById(R.id.tv_category);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Depends on mQuestion having been loaded by initFragmentContent before this runs; an
        // image type outside the three cases shows nothing.
        int imgType = mQuestion.getImageType();
        switch (imgType) {
            case Consts.QUESTION_IMAGE_TYPE_NORMAL:
                ImageUtils.loadQuestionImage(getContext(), mQuestionIv, mProgressBar, mQuestion);
                break;
            case Consts.QUESTION_IMAGE_TYPE_ZOOM:
                float zoom = ImageUtils.getZoomScaleForNormal(mQuestion);
                // The zoom is sized from the card width that SizeUtils set in initFragmentContent,
                // and the same image load as the normal type follows.
                ImageUtils.zoom(mZoomView, zoom, mQuestion, mQuestionCv.getLayoutParams().width, false);
                ImageUtils.loadQuestionImage(getContext(), mQuestionIv, mProgressBar, mQuestion);
                break;
            case Consts.QUESTION_IMAGE_TYPE_EMOJI:
                // Emoji questions have no image to load, so the question text itself is what the
                // player sees.
                mEmojisTv.setText(mQuestion.getQuestionTxt());
                break;
        }
    }

    @Override
    void initFragmentContent() {
        // The question and topic are read by id from the current database; later code uses both
        // without null checks, so both ids must exist.
        mQuestion = MyDatabase.getInstance().getQuestionById(getDbTypeRealm(), mQuestionId);
        mTopic = MyDatabase.getInstance().getTopicById(getDbTypeRealm(), mTopicId);

        ActionManager.getInstance().increaseQuestionFragmentCreationCount();

        mInstagramCv.setOnClickListener(this);
        mWhatsappCv.setOnClickListener(this);
        mLineCv.setOnClickListener(this);
        mVideoCv.setOnClickListener(this);
        mHintsCv.setOnClickListener(this);
        mQuestionCv.setOnClickListener(this);
        mNextQuestionCv.setOnClickListener(this);
        mBackCv.setOnClickListener(this);
        mQuestionVideoExtraCoinsCv.setOnClickListener(this);
        mNoBonusTv.setOnClickListener(this);
        mClearCv.setOnClickListener(this);
        mCopyRightsIv.setOnClickListener(this);

        // The share buttons depend on the content language code: Line for Japanese and WhatsApp
        // otherwise, each shown only if its app is installed.
        if (DataManager.getInstance().getCurrentDbType().getCode().equals("ja")) {
            //Japanese, show line button and hide whatsapp
            mLineCv.setVisibility(MyUtils.isAppInstalled(Objects.requireNonNull(getContext()), "jp.naver.line.android") ? View.VISIBLE : View.GONE);
            mWhatsappCv.setVisibility(View.GONE);
        } else {
            //Not japanese, show whatsapp button and hide line
            mLineCv.setVisibility(View.GONE);
            mWhatsappCv.setVisibility(MyUtils.isAppInstalled(Objects.requireNonNull(getContext()), "com.whatsapp") ? View.VISIBLE : View.GONE);
        }
        mInstagramCv.setVisibility(MyUtils.isAppInstalled(Objects.requireNonNull(getContext()), "com.instagram.android") ? View.VISIBLE : View.GONE);

        String category = mQuestion.getCategory();
        mCategoryTv.setText(category);
        mCategoryLayout.setVisibility(category.isEmpty() ? View.GONE : View.VISIBLE);
        mCopyRightsIv.setVisibility(mQuestion.getCopyRightsTxt().isEmpty() ? View.GONE : View.VISIBLE);
        // The clear button starts out visible only when letters were already placed on an earlier
        // visit.
        mClearCv.setVisibility(
                mQuestion.isRandomLetterSelected() ? View.VISIBLE : View.GONE);
        // Tints the loading spinner dark gray; SRC_IN keeps the spinner's shape and replaces its
        // color.
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.dark_gray), PorterDuff.Mode.SRC_IN);

        // The card size is set before the letter layouts are initialised and before onViewCreated
        // reads its width for zoomed images.
        SizeUtils.setQuestionImageCvSize(getContext(), mQuestionCv, mQuestion.getImageType());
        mSolutionLayout.init(mQuestion, this);
        mRandomLayout.init(mQuestion, this);
        // status 2 = solved
        if (mQuestion.getStatus() == Consts.STATUS_SOLVED) {
            // Passing false keeps the rewarded video offer away when an already solved question is
            // reopened, so the offer only appears right after solving.
            setQuestionSolvedLayout(false);
        } else {
            // The two letter layouts are linked only for an unsolved question, so taps can move
            // letters between them.
            mSolutionLayout.setRandomLayout(mRandomLayout);
        }

        // When the interstitial is shown, the early return skips the rating dialog for this visit.
        // Without a listener, the flow falls through to the rating check.
        if (ActionManager.getInstance().shouldShowQuestionFragmentInterstitialAd()) {
            if (mIOnGameActivityListener != null) {
                mIOnGameActivityListener.showInterstitialAd();
                return;
            }
        }
        // The rating dialog appears only on the configured level and only while the app is not yet
        // rated. setRated runs before the dialog is shown, so closing it without rating still
        // keeps it from returning.
        if (!DataManager.getInstance().isRated() && DataManager.getInstance().shouldShowRatingDialog() && mQuestion.getLevel() == DataManager.getInstance().getRatingDialogLevel()) {
            DataManager.getInstance().setRated();
            DialogUtils.showRatingDialog(getBaseActivity(), () -> {
                // The coins are credited here at once, while their animation waits for onResume
                // after the player returns from the store.
                mIsReturnFromRatingUs = true;

                DataManager.getInstance().increaseCoinsByAmount(Consts.REWARD_RATE_US);
                FirebaseAnalyticsManager.getInstance().logRatingEvent("rating_dialog");
                NavigationManager.getInstance().openAppInPlayStore(getBaseActivity(), "com.pribevel.emojiquiz");
            });
        }
    }

    /**
     * Switches the screen to its solved state: it hides the clear button, the hints button and the
     * letter pool, dims the display, then slides in exactly one of three exits. A finished level
     * gets the back button. Otherwise, when isShowVideoButton is true and ActionManager allows it,
     * the rewarded extra coins offer appears; failing both, the next question button appears.
     * Errors are logged and passed to the exception manager as a navigation error.
     */
    private void setQuestionSolvedLayout(boolean isShowVideoButton) {
        try {
            mClearCv.setVisibility(View.GONE);
            // The transition starts before the hints button is hidden, so its removal animates
            // within the hints layout.
            TransitionManager.beginDelayedTransition(mHintsLayout);
            mHintsCv.setClickable(false);
            mHintsCv.setVisibility(View.GONE);
            mRandomLayout.setVisibility(View.INVISIBLE);
            mDisplayDarkLayout.setVisibility(View.VISIBLE);
            // This check reads from the database, and onQuestionSolved saves the solved status
            // before calling here, so the question just solved counts toward completion.
            if (MyDatabase.getInstance().isNormalLevelComplete(getDbTypeRealm(), mQuestion.getLevel(), mQuestion.getTopicId())) {
                mBackCv.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp).duration(500).playOn(mBackCv);
            } else if (isShowVideoButton && ActionManager.getInstance().shouldShowQuestionFragmentRewardedAdButton()) {
                mQuestionVideoExtraCoinsLayout.setVisibility(View.VISIBLE);
                mQuestionVideoExtraCoinsTv.setText("+" + Consts.REWARD_QUESTION_VIDEO_EXTRA_COINS);
                YoYo.with(Techniques.SlideInUp).duration(500).playOn(mQuestionVideoExtraCoinsLayout);
            } else {
                mNextQuestionCv.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp).duration(500).playOn(mNextQuestionCv);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            getExceptionManager().handleError(ExceptionManager.errorTypes.NAVIGATION, name, getBaseActivity());
        }
    }

    /**
     * Records a solve: it adds the timed span, marks and saves the question, awards coins, logs
     * analytics, and shows the solved layout with the video offer allowed. It then zooms the image
     * back to normal scale and tells the host activity.
     */
    private void onQuestionSolved() {
        try {

            long currentTime = Calendar.getInstance().getTimeInMillis();
            // toSeconds truncates, so a span of 65,900 ms adds 65 seconds.
            long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(currentTime - startTime);

            mQuestion.addTime(elapsedSeconds);

            SoundManager.getInstance().playSound("correct");
            // The status is saved before setQuestionSolvedLayout so that its level-complete check
            // sees this question as solved; the solved status also stops onPause from adding the
            // time a second time.
            mQuestion.setStatus(Consts.STATUS_SOLVED);
            MyDatabase.getInstance().updateQuestion(getDbTypeRealm(), mQuestion);
            DataManager.getInstance().increaseCoinsByAmount(Consts.REWARD_SOLVING_QUESTION_AMOUNT);
            ActionManager.getInstance().increaseQuestionSolvingCount();
            FirebaseAnalyticsManager.getInstance().logSolvingQuestionEvent(mQuestion);
            FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("question_solved", Consts.REWARD_SOLVING_QUESTION_AMOUNT);
            setQuestionSolvedLayout(true);
            // Returns the zoom to the normal scale so the whole image shows once the question is
            // solved.
            ImageUtils.zoom(mZoomView, Consts.ZOOM_SCALE_NORMAL, mQuestion, mQuestionIv.getWidth(), true);
            mIOnGameActivityListener.onQuestionSolved(mQuestion.getLevel(),  mLevelName, mQuestion.getTopicId(), mTopic.getTitle());
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            getExceptionManager().handleError(ExceptionManager.errorTypes.NAVIGATION, name, getBaseActivity());
        }
    }

    /**
     * Zoom-out hint, usable once per question and charged only when the player can afford it;
     * otherwise the coins screen opens. The flag is set before the delayed zoom, so a second
     * choice returns at once. The zoom runs 500 ms later and is skipped if the fragment has lost
     * its context by then.
     */
    private void imageZoomOutHint() {
        if (mQuestion.isImageZoomOutHint()) return;
        int coins = DataManager.getInstance().getCoinsAmount();
        if (coins >= Consts.IMAGE_ZOOM_OUT_HINT_AMOUNT) {
            mQuestion.setImageZoomOutHint(true);
            mHandler.postDelayed(() -> {
                if (getContext() != null) {
                    ImageUtils.zoom(mZoomView,
                            ImageUtils.getZoomOutScale(mQuestion.getZoomProps().getImageSize()),
                            mQuestion,
                            mQuestionIv.getWidth(),
                            true);
                }
            }, 500);
            FirebaseAnalyticsManager.getInstance().logSpendVirtualCurrencyEvent("zoom_out", Consts.IMAGE_ZOOM_OUT_HINT_AMOUNT);
            DataManager.getInstance().decreaseCoinsByAmount(Consts.IMAGE_ZOOM_OUT_HINT_AMOUNT);
            // Coins are deducted first, then the header count is refreshed and the spend animation
            // plays.
            getBaseActivity().updateCoins();
            getBaseActivity().showCoinsAnimation(Consts.IMAGE_ZOOM_OUT_HINT_AMOUNT, false);
        } else {
            NavigationManager.getInstance().goToCoinsActivity(getBaseActivity());
        }
    }

    /**
     * Follows the same once-only, pay-or-open-the-store pattern as the zoom hint; placed letters
     * are cleared before the pool drops its extra letters.
     */
    private void removeUnnecessaryLettersHint() {
        if (mQuestion.isRemoveUnnecessaryLettersHint()) return;
        int coins = DataManager.getInstance().getCoinsAmount();
        if (coins >= Consts.REMOVE_UNNECESSARY_HINT_AMOUNT) {
            mQuestion.setRemoveUnnecessaryLettersHint(true);
            mSolutionLayout.clearSolution(false);
            mRandomLayout.removeUnnecessaryLettersHint();

            FirebaseAnalyticsManager.getInstance().logSpendVirtualCurrencyEvent("remove_unnecessary_letters", Consts.REMOVE_UNNECESSARY_HINT_AMOUNT);
            DataManager.getInstance().decreaseCoinsByAmount(Consts.REMOVE_UNNECESSARY_HINT_AMOUNT);
            getBaseActivity().updateCoins();
            getBaseActivity().showCoinsAnimation(Consts.REMOVE_UNNECESSARY_HINT_AMOUNT, false);
        } else {
            NavigationManager.getInstance().goToCoinsActivity(getBaseActivity());
        }
    }

    /**
     * Reveal answer has no used flag: it fills in the answer, charges the hint price and calls
     * onQuestionSolved, which also pays the normal solving reward on top.
     */
    private void solveQuestionHint() {
        int coins = DataManager.getInstance().getCoinsAmount();
        if (coins >= Consts.REVEAL_ANSWER_HINT_AMOUNT) {
            mSolutionLayout.revealAnswerHint();
            mQuestion.setSolveQuestionHint(true);

            FirebaseAnalyticsManager.getInstance().logSpendVirtualCurrencyEvent("reveal_answer", Consts.REVEAL_ANSWER_HINT_AMOUNT);
            DataManager.getInstance().decreaseCoinsByAmount(Consts.REVEAL_ANSWER_HINT_AMOUNT);
            getBaseActivity().updateCoins();
            // No spend animation plays here because onQuestionSolved follows straight away.
            onQuestionSolved();
        } else {
            NavigationManager.getInstance().goToCoinsActivity(getBaseActivity());
        }
    }

    /**
     * Reveals one more letter each time it is bought. If that letter completes the answer, the
     * question is solved; otherwise only the spend animation plays.
     */
    private void revealLetterHint() {
        int coins = DataManager.getInstance().getCoinsAmount();
        if (coins >= Consts.REVEAL_LETTER_HINT_AMOUNT) {
            mSolutionLayout.revealLetterHint();
            mQuestion.revealLetter();

            FirebaseAnalyticsManager.getInstance().logSpendVirtualCurrencyEvent("reveal_letter", Consts.REVEAL_LETTER_HINT_AMOUNT);
            DataManager.getInstance().decreaseCoinsByAmount(Consts.REVEAL_LETTER_HINT_AMOUNT);
            getBaseActivity().updateCoins();
            if (mSolutionLayout.isQuestionSolvedNow()) {
                onQuestionSolved();
            } else {
                getBaseActivity().showCoinsAnimation(Consts.REVEAL_LETTER_HINT_AMOUNT, false);
            }
        } else {
            NavigationManager.getInstance().goToCoinsActivity(getBaseActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every tap before dispatch; any exception in a handler is
        // logged and swallowed.
        SoundManager.getInstance().playSound("click");
        try {
            switch (v.getId()) {
                case R.id.cv_back:
                    Objects.requireNonNull(getActivity()).onBackPressed();
                    break;
                case R.id.cv_next_question:
                // Declining the video offer leads to the same next question step as the next
                // button.
                case R.id.tv_no_bonus:
                    nextQuestion();
                    break;
                case R.id.cv_question_extra_coin:
                    mIOnGameActivityListener.onRewardedAdClick(Consts.RewardedAdType.QUESTION_EXTRA_COINS, "question_screen_extra", Consts.REWARD_QUESTION_VIDEO_EXTRA_COINS);
                    break;
                case R.id.cv_video:
                    // The listener is checked again inside the callback because the dialog can
                    // answer after the fragment has detached.
                    DialogUtils.showFreeCoinsDialog(getBaseActivity(), () -> {
                        if (mIOnGameActivityListener != null) {
                            mIOnGameActivityListener.onRewardedAdClick(Consts.RewardedAdType.EXTRA_COINS, "question_screen", Consts.REWARD_VIDEO_EXTRA_COINS_AMOUNT);
                        }
                    });
                    break;
                case R.id.cv_hints:
                    DialogUtils.showChooseHintDialog(getBaseActivity(), MyUtils.getHintsForNormal(mQuestion), this);
                    break;
                case R.id.cv_clear_letters:
                    // Clearing empties the answer slots, so the clear button stays hidden until a
                    // letter is placed again.
                    SoundManager.getInstance().playSound("clearLetters");
                    mClearCv.setVisibility(View.GONE);
                    mSolutionLayout.clearSolution(true);
                    break;
                case R.id.cv_question:
                    // Opens the full image dialog at the question's normal zoom scale.
                    NavigationManager.getInstance().showQuestionImgDialog(getBaseActivity(), mQuestion, ImageUtils.getZoomScaleForNormal(mQuestion));
                    break;
                case R.id.cv_instagram:
                    MyUtils.shareQuestion(getBaseActivity(), mQuestionIv, mEmojisTv, mZoomView, mQuestion, Consts.ShareType.INSTAGRAM);
                    break;
                case R.id.cv_whatsapp:
                    MyUtils.shareQuestion(getBaseActivity(), mQuestionIv, mEmojisTv, mZoomView, mQuestion, Consts.ShareType.WHATSAPP);
                    break;
                case R.id.cv_line:
                    MyUtils.shareQuestion(getBaseActivity(), mQuestionIv, mEmojisTv, mZoomView, mQuestion, Consts.ShareType.LINE);
                    break;
                case R.id.iv_copy_rights:
                    showCopyRightsBalloon();
                    break;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    private void showCopyRightsBalloon() {
        Context baseContext = getBaseActivity().getBaseContext();
        mCopyRightsBalloon = new Balloon.Builder(baseContext)
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowVisible(true)
                .setPaddingRight(MyUtils.dpToPx(10))
                .setPaddingLeft(MyUtils.dpToPx(10))
                .setHeight(65)
                .setTextSize(15f)
                .setArrowPosition(0.32f)
                .setCornerRadius(4f)
                .setAlpha(0.95f)
                .setText(mQuestion.getCopyRightsTxt())
                .setTextColor(ContextCompat.getColor(baseContext, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(baseContext, R.color.black))
                .setOnBalloonClickListener(view -> {
                    try {
                        if (!mQuestion.getCopyRightsLink().isEmpty()) {
                            NavigationManager.getInstance().openUrl(getBaseActivity(), mQuestion.getCopyRightsLink());
                        }
                        mCopyRightsBalloon.dismiss();
                    } catch (Exception e) {
                        Logger.e("AppDebugger", e.getMessage(), e);
                    }
                })
                .setBalloonAnimation(BalloonAnimation.FADE)
                .setLifecycleOwner(getViewLifecycleOwner())
                .setOnBalloonOutsideTouchListener((view, motionEvent) -> {
                    mCopyRightsBalloon.dismiss();
                })
                .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                .build();
        mCopyRightsBalloon.showAlignBottom(mCopyRightsIv);
    }

    /**
     * Picks the next unsolved question in this level and opens it. mQuestionNum is 1-based, so
     * used as a 0-based index it points just past the current question, and the scan wraps to 0 at
     * the end. With 5 questions and current number 3, it checks index 3, then 4, then 0 and
     * onward; number 5 starts at 0. The loop requires at least one unsolved question in the level.
     */
    private void nextQuestion() {
        List<Question> questions = MyDatabase.getInstance().getAllQuestionsByLevel(getDbTypeRealm(), mQuestion.getTopicId(), mQuestion.getLevel());
        int index = (mQuestionNum >= questions.size()) ? 0 : mQuestionNum;
        while (questions.get(index).getStatus() == Consts.STATUS_SOLVED) {
            index++;
            if (index >= questions.size()) {
                index = 0;
            }
        }
        // The new position is index + 1 to keep the 1-based numbering, and the total comes from
        // the current list size.
        QuestionFragmentExtraData extraData = new QuestionFragmentExtraData(questions.get(index).getUniqueId(), index + 1, questions.size(), mLevelName, mTopicId);
        NavigationManager.getInstance().goToQuestionFragment(getBaseActivity(), extraData, false);
    }

    @Override
    public void onResume() {
        // Each resume starts a new timed span, so time spent paused is never counted.
        super.onResume();
        try {
            startTime = Calendar.getInstance().getTimeInMillis();
            // Resets the rating flag so the reward animation and sound play only once.
            if (mIsReturnFromRatingUs) {
                mIsReturnFromRatingUs = false;
                getBaseActivity().showCoinsAnimation(Consts.REWARD_RATE_US, true);
                SoundManager.getInstance().playSound("reward");
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // A solved question already had its time added in onQuestionSolved, so only an
            // unsolved one adds the span here. The question is saved either way, which also stores
            // changes that hints made to it.
            if (mQuestion.getStatus() != Consts.STATUS_SOLVED) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(currentTime - startTime);
                mQuestion.addTime(elapsedSeconds);
            }
            MyDatabase.getInstance().updateQuestion(getDbTypeRealm(), mQuestion);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Drops the pending zoom-out post so it cannot run after destroy; the view fields are
            // cleared after that.
            mHandler.removeCallbacksAndMessages(null);
            mNextQuestionCv = null;
            mBackCv = null;
            mQuestionVideoExtraCoinsLayout = null;
            mQuestionVideoExtraCoinsCv = null;
            mNoBonusTv = null;
            mClearCv = null;
            mWhatsappCv = null;
            mInstagramCv = null;
            mVideoCv = null;
            mHintsCv = null;
            mDisplayDarkLayout = null;
            mRandomLayout = null;
            mSolutionLayout = null;
            mQuestionIv = null;
            mQuestionCv = null;
            mZoomView = null;
            mHintsLayout = null;
            mCopyRightsIv = null;
            mCopyRightsBalloon = null;
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Called by the letter pool when a letter is tapped. The letter goes into the answer; then a
     * correct answer solves the question and a full but wrong answer gives feedback, while a
     * partial answer does nothing more.
     */
    @Override
    public void onRandomLetterClicked(String letter) {
        // A letter is now placed, so the clear button becomes useful.
        mClearCv.setVisibility(View.VISIBLE);
        mSolutionLayout.onRandomLetterSelected(letter);
        if (mSolutionLayout.isQuestionSolvedNow()) {
            onQuestionSolved();
        } else if (mQuestion.isSolutionLayoutFull()) {
            onWrongAnswer();
        }
    }

    /**
     * Shows or hides the clear button as the letter pool reports after a solution slot is tapped.
     */
    @Override
    public void onSolutionLetterClicked() {
        if (mRandomLayout.shouldShowClearIv()) {
            mClearCv.setVisibility(View.VISIBLE);
        } else {
            mClearCv.setVisibility(View.GONE);
        }
    }

    /**
     * Gives wrong-answer feedback with a sound, a vibration and a red blink on every answer slot;
     * the placed letters stay where they are.
     */
    private void onWrongAnswer() {
        SoundManager.getInstance().playSound("wrong");
        MyUtils.vibrateDevice();
        for (TextView textView : mSolutionLayout.getmArrayOfLettersTvs()) {
            AnimUtils.solutionLetterBlinkInRed(getContext(), textView);
        }
    }

    /**
     * Hint choices are ignored when the fragment is not visible or the question is already solved,
     * so no coins are spent in those cases.
     */
    @Override
    public void onChooseHint(Consts.Hint hint) {
        SoundManager.getInstance().playSound("click");
        if (isVisible()) {
            if (mQuestion.getStatus() != Consts.STATUS_SOLVED) {
                switch (hint) {
                    case REVEAL_ONE_LETTER:
                        revealLetterHint();
                        break;
                    case REMOVE_UNNECESSARY_LETTERS:
                        removeUnnecessaryLettersHint();
                        break;
                    case IMAGE_ZOOM_OUT:
                        imageZoomOutHint();
                        break;
                    case REVEAL_ANSWER:
                        solveQuestionHint();
                        break;
                }
            }
        }
    }

    /**
     * Called from outside once the extra coins video has paid out; it moves on only while the
     * activity is still alive and not finishing.
     */
    public void onQuestionVideoExtraCoinsRewarded() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            nextQuestion();
        }
    }

    /**
     * Removes this fragment with a commit that is allowed after state is saved, then pops the back
     * stack down to the entry named after this class; flag 0 keeps that entry itself.
     */
    @Override
    public boolean isFragmentHandleBackPress() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().remove(QuestionFragment.this).commitAllowingStateLoss();
            fragmentManager.popBackStack(QuestionFragment.class.getName(), 0);
        }
        return super.isFragmentHandleBackPress();
    }

    /**
     * Stores the data item under the extraData key of the arguments bundle; initBundleData only
     * accepts a QuestionFragmentExtraData from it.
     */
    public static QuestionFragment newInstance(ExtraDataItem dataItem) {
        Bundle args = new Bundle();
        args.putSerializable("extraData", dataItem);
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
