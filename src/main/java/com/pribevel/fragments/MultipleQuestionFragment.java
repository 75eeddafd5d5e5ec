/*
 * Shows the current question from GameData and handles answering, hints, sharing and the
 * free-coins video for it. An answer from AnswersRecyclerAdapter marks the question solved,
 * records the time taken, locks the hint, share and video buttons, and plays feedback. After a
 * short delay it hands control to the parent McFragment, which replaces this fragment with the
 * next question or finishes the level. Hints picked in ChooseHintDialog cost coins from
 * DataManager: zoom-out can be used once per question, and removing answers ends by solving the
 * question outright when two answers remain. The fragment must be a child of McFragment, because
 * answers and video clicks cast the parent fragment to it.
 */
package com.pribevel.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.adapters.AnswersRecyclerAdapter;
import com.pribevel.customViews.ZoomView;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.database.MyDatabase;
import com.pribevel.database.Question;
import com.pribevel.dialogs.ChooseHintDialog;
import com.pribevel.extraData.ExtraDataItem;
import com.pribevel.extraData.MultipleQuestionFragmentExtraData;
import com.pribevel.managers.ActionManager;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.managers.GameData;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.AnimUtils;
import com.pribevel.utils.Consts;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.ImageUtils;
import com.pribevel.utils.MyUtils;
import com.pribevel.utils.SizeUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class MultipleQuestionFragment extends BaseFragment implements AnswersRecyclerAdapter.IOnClickAnswerListener, View.OnClickListener, ChooseHintDialog.IOnChooseHintDialogListener {

    /**
     * Delays in milliseconds between an answer and the call to the parent; the wrong-answer delay
     * is the longer one and covers the shake and vibration feedback.
     */
    public static final long CORRECT_QUESTION_DELAY_DURATION = 500;
    public static final long WRONG_QUESTION_DELAY_DURATION = 800;
    private RecyclerView mAnswersRv;
    private ProgressBar mProgressBar;
    private CardView mQuestionCv;
    private ImageView mQuestionIv;
    private TextView mCategoryTv;
    private TextView mEmojisTv;
    private ZoomView mZoomView;
    private CardView mHintsCv;
    private CardView mWhatsappCv;
    private CardView mInstagramCv;
    private CardView mLineCv;
    private CardView mVideoCv;
    private LinearLayout mCategoryLayout;
    private RelativeLayout mAnswersLayout;
    private AnswersRecyclerAdapter mAdapter;
    private int mTopicId = 0;
    private int mLevelNum = 0;
    private String mLevelName = "";
    /**
     * The defaults, question 1 of 16, only show in the action bar when the arguments carry no
     * MultipleQuestionFragmentExtraData.
     */
    private int mQuestionNum = 1;
    private int mQuestionsCount = 16;
    private Question mQuestion;
    /**
     * Once true, hints are refused and the question-image dialog uses the solved zoom scale.
     */
    private boolean mIsQuestionSolved = false;
    /**
     * Limits the zoom-out hint to one use per question; it also changes the enlarged-image scale
     * and the offered hint list.
     */
    private boolean mIsUsedZoomOutHint = false;
    /**
     * Number of answers removed by hints so far; it is compared with the answer count to decide
     * when the next removal solves the question.
     */
    private int mRemoveAnswerCount = 0;
    /**
     * Time the question was shown, in milliseconds; the answer time for the average-time statistic
     * is measured from here.
     */
    private long mStartTime = 0;
    /**
     * Runs the delayed hand-off to the parent and the delayed zoom-out; its pending messages are
     * removed in onDestroy.
     */
    private Handler mHandler = new Handler();

    public static MultipleQuestionFragment newInstance(ExtraDataItem extraData) {
        MultipleQuestionFragment fragment = new MultipleQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("extraData", extraData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_multiple_question;
    }

    @Override
    ActionBarItem getActionBarItem() {
        // Locale.ENGLISH fixes number formatting regardless of the device locale. For question 3
        // of 16 the subtitle is built from 3 and 16.
        String questionIndexText = String.format(Locale.ENGLISH,  getString(R.string.question_index), mQuestionNum, mQuestionsCount);
        return ActionBarItem.createSimpleActionWithSubTitle(mLevelName, questionIndexText);
    }

    @Override
    protected void initBundleData(ExtraDataItem extraData) {
        if (extraData instanceof MultipleQuestionFragmentExtraData) {
            MultipleQuestionFragmentExtraData multipleQuestionFragmentExtraData = (MultipleQuestionFragmentExtraData) extraData;

            mTopicId = multipleQuestionFragmentExtraData.getTopicId();
            mLevelName = multipleQuestionFragmentExtraData.getLevelName();
            mLevelNum = multipleQuestionFragmentExtraData.getLevelNum();
            mQuestionNum = multipleQuestionFragmentExtraData.getQuestionNum();
            mQuestionsCount = multipleQuestionFragmentExtraData.getQuestionsCount();
        }
    }

    @Override
    void initFragmentView(View view) {
        mAnswersRv = view.findViewById(R.id.rv_answers);
        mQuestionCv = view.findViewById(R.id.cv_question);
        mQuestionIv = view.findViewById(R.id.iv_question);
        mZoomView = view.findViewById(R.id.zoom_view);
        mHintsCv = view.findViewById(R.id.cv_hints);
        mWhatsappCv = view.findViewById(R.id.cv_whatsapp);
        mLineCv = view.findViewById(R.id.cv_line);
        mInstagramCv = view.findViewById(R.id.cv_instagram);
        mVideoCv = view.findViewById(R.id.cv_video);
        mProgressBar = view.findViewById(R.id.pb_progress);
        mCategoryLayout = view.findViewById(R.id.layout_category);
        mCategoryTv = view.findViewById(R.id.tv_category);
        mEmojisTv = view.findViewById(R.id.tv_emojis);
        mAnswersLayout = view.findViewById(R.id.layout_answers);
    }

    @Override
    void initFragmentContent() {
        mQuestion = GameData.getInstance().getQuestion();
        // Counted for every question shown; McFragment asks ActionManager whether an interstitial
        // is due after switching questions.
        ActionManager.getInstance().increaseMcQuestionFragmentCreationCount();
        // The card is sized first, and loadImage later reads the width from its layout params for
        // zooming.
        SizeUtils.setQuestionImageCvSize(getContext(), mQuestionCv, mQuestion.getImageType());

        mQuestionCv.setOnClickListener(this);
        mHintsCv.setOnClickListener(this);
        mWhatsappCv.setOnClickListener(this);
        mLineCv.setOnClickListener(this);
        mInstagramCv.setOnClickListener(this);
        mVideoCv.setOnClickListener(this);

        // Tints the loading spinner dark gray; requireNonNull throws if there is no context yet.
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.dark_gray), PorterDuff.Mode.SRC_IN);
        mStartTime = Calendar.getInstance().getTimeInMillis();

        String dbTypeCode = DataManager.getInstance().getCurrentDbType().getCode();
        // For the "ja" database type the Line share button replaces the WhatsApp one; every other
        // type shows WhatsApp.
        if (dbTypeCode.equals("ja")) {
            mWhatsappCv.setVisibility(View.GONE);
            mLineCv.setVisibility(View.VISIBLE);
        } else {
            mWhatsappCv.setVisibility(View.VISIBLE);
            mLineCv.setVisibility(View.GONE);
        }

        // An empty category hides the whole category row rather than showing a blank label.
        if (mQuestion.getCategory().isEmpty()) {
            mCategoryLayout.setVisibility(View.GONE);
        } else {
            mCategoryLayout.setVisibility(View.VISIBLE);
            mCategoryTv.setText(mQuestion.getCategory());
        }

        // Post so the answers layout has been measured before its height is read
        mAnswersLayout.post(this::initAnswersRv);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadImage reads mQuestion, so it must run after initFragmentContent has assigned it.
        loadImage();
    }

    //***********************************************************
    // RecyclerView
    //***********************************************************
    private void initAnswersRv() {
        // The adapter is built once with the measured height of the answers layout; a later call
        // reuses it and only swaps in the question.
        if (mAdapter == null)
            mAdapter = new AnswersRecyclerAdapter(mQuestion, mAnswersLayout.getHeight(), this);
        else
            mAdapter.update(mQuestion);

        mAnswersRv.setAdapter(mAdapter);
    }

    //***********************************************************
    // Question Image
    //***********************************************************
    private void loadImage() {
        switch (mQuestion.getImageType()) {
            case Consts.QUESTION_IMAGE_TYPE_NORMAL:
                // show the question image
                ImageUtils.loadQuestionImage(getContext(), mQuestionIv, mProgressBar, mQuestion);
                break;
            case Consts.QUESTION_IMAGE_TYPE_ZOOM:
                // zoom to the start scale, then show the question image
                float startZoomScale = ImageUtils.getZoomScaleForNormal(mQuestion);
                // The width comes from the layout params set by SizeUtils, because the card may
                // not have been measured yet.
                int imageCvWidth = mQuestionCv.getLayoutParams().width;

                ImageUtils.zoom(mZoomView, startZoomScale, mQuestion, imageCvWidth, false);
                ImageUtils.loadQuestionImage(getContext(), mQuestionIv, mProgressBar, mQuestion);
                break;
            case 3:
                // show the emojis question text
                mEmojisTv.setText(mQuestion.getQuestionTxt());
                break;
        }
    }

    //***********************************************************
    // Lifecycle
    //***********************************************************
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending posts are dropped so the parent is not called and no zoom runs after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        // Detaching the adapter lets the RecyclerView release its item views.
        mAnswersRv.setAdapter(null);
        mAdapter = null;

        mQuestionCv = null;
        mHintsCv = null;
        mWhatsappCv = null;
        mInstagramCv = null;
        mVideoCv = null;
    }

    //***********************************************************
    // On Answer Question
    //***********************************************************
    @Override
    public void onAnswerQuestion(boolean isCorrectAnswer) {
        SoundManager.getInstance().playSound("click");

        // Marking the question solved first stops any later hint from acting on it; the adapter is
        // then refreshed to redraw the answers.
        mIsQuestionSolved = true;
        mAdapter.notifyDataSetChanged();

        long now = Calendar.getInstance().getTimeInMillis();
        long duration = now - mStartTime;
        // Truncated to whole seconds, so 2999 ms counts as 2 seconds.
        long durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        MyDatabase.getInstance().addToAvgTimeForQuestion(getDbTypeRealm(), mTopicId, mLevelNum, durationInSeconds);

        // These buttons are locked so no hint, share or video flow can start during the delay
        // before the next question.
        mHintsCv.setClickable(false);
        mWhatsappCv.setClickable(false);
        mInstagramCv.setClickable(false);
        mVideoCv.setClickable(false);

        long estimatedDuration;
        if (isCorrectAnswer) {
            SoundManager.getInstance().playSound("correct");
            GameData.getInstance().incrementScore();
            // A correct answer adds to the score and zooms the image back to normal scale, using
            // the image view's measured width.
            ImageUtils.zoom(mZoomView, Consts.ZOOM_SCALE_NORMAL, mQuestion, mQuestionIv.getWidth(), true);
            estimatedDuration = CORRECT_QUESTION_DELAY_DURATION;
        } else {
            SoundManager.getInstance().playSound("wrong");
            MyUtils.vibrateDevice();
            AnimUtils.shakeAnimation(mQuestionCv);
            estimatedDuration = WRONG_QUESTION_DELAY_DURATION;
        }

        // The parent either advances GameData or finishes the level; this cast needs the fragment
        // to be hosted as McFragment's child.
        mHandler.postDelayed(() -> ((McFragment) getParentFragment()).onAnswerQuestion(), estimatedDuration);
    }

    //***********************************************************
    // onClick
    //***********************************************************
    @Override
    public void onClick(View view) {
        SoundManager.getInstance().playSound("click");

        switch (view.getId()) {
            case R.id.cv_hints:
                // The offered hints depend on the image type, how many answers were removed and
                // whether zoom-out was already used.
                DialogUtils.showChooseHintDialog(getBaseActivity(), MyUtils.getHintsForMultiple(mQuestion.getImageType(), mRemoveAnswerCount, mIsUsedZoomOutHint), this);
                break;

            case R.id.cv_whatsapp:
                MyUtils.shareQuestion(getBaseActivity(), mQuestionIv, mEmojisTv, mZoomView, mQuestion, Consts.ShareType.WHATSAPP);
                break;

            case R.id.cv_line:
                MyUtils.shareQuestion(getBaseActivity(), mQuestionIv, mEmojisTv, mZoomView, mQuestion, Consts.ShareType.LINE);
                break;

            case R.id.cv_instagram:
                MyUtils.shareQuestion(getBaseActivity(), mQuestionIv, mEmojisTv, mZoomView, mQuestion, Consts.ShareType.INSTAGRAM);
                break;

            case R.id.cv_question:
                // The dialog's scale depends on the image size, on zoom-out use and on whether the
                // question is solved.
                float scaleValue = ImageUtils.getZoomScaleForMultipleAnswers(mQuestion.getZoomProps().getImageSize(), mIsUsedZoomOutHint, mIsQuestionSolved);
                NavigationManager.getInstance().showQuestionImgDialog(getActivity(), mQuestion, scaleValue);
                break;

            case R.id.cv_video:
                // The ad is requested through the parent fragment, and only after the free-coins
                // dialog is confirmed.
                DialogUtils.showFreeCoinsDialog(getBaseActivity(), () -> ((McFragment) getParentFragment()).onRewardedVideoAdClick());
                break;
        }
    }

    //***********************************************************
    // Hints
    //***********************************************************
    private void imageZoomOutHint() {
        // Zoom-out can be bought only once per question; a repeated choice returns without
        // charging.
        if (mIsUsedZoomOutHint)
            return;

        int playerCoins = DataManager.getInstance().getCoinsAmount();
        int hintCoinsPrice = Consts.IMAGE_ZOOM_OUT_HINT_AMOUNT;

        // With enough coins the flag is set at once, so a second choice during the 500 ms delay is
        // refused. Without enough coins the player is sent to the coins screen and is not charged.
        if (playerCoins >= hintCoinsPrice) {
            mIsUsedZoomOutHint = true;

            // Half a second after the choice, the image zooms out to a scale derived from the
            // image size.
            mHandler.postDelayed(() -> {
                float startZoomScale = ImageUtils.getZoomOutScale(mQuestion.getZoomProps().getImageSize());

                ImageUtils.zoom(mZoomView, startZoomScale, mQuestion, mQuestionIv.getWidth(), true);

            }, 500);

            // The statistic, the analytics event, the coin deduction and the coin animation all
            // use the same hint price.
            MyDatabase.getInstance().increaseZoomOutHintCount(getDbTypeRealm(), mTopicId, mLevelNum);

            FirebaseAnalyticsManager.getInstance().logSpendVirtualCurrencyEvent("zoom_out", hintCoinsPrice);
            DataManager.getInstance().decreaseCoinsByAmount(hintCoinsPrice);
            getBaseActivity().showCoinsAnimation(hintCoinsPrice, false);
        } else {
            NavigationManager.getInstance().goToCoinsActivity(getBaseActivity());
        }
    }

    /**
     * Charges REMOVE_ONE_ANSWER_HINT_AMOUNT per use. With 4 answers, the first two uses remove an
     * answer, because 4 - 0 and 4 - 1 differ from 2. The third use finds 4 - 2 == 2, solves the
     * question and counts it as correct, and the price is still charged.
     */
    public void removeAnswerHint() {
        if (mIsQuestionSolved)
            return;

        int playerCoins = DataManager.getInstance().getCoinsAmount();
        int hintCoinsPrice = Consts.REMOVE_ONE_ANSWER_HINT_AMOUNT;

        if (playerCoins >= hintCoinsPrice) {
            // If remove answer count is equal to 2 less than answers in the question, then
            // correct it automatically.
            if (mQuestion.getAnswersCount() - mRemoveAnswerCount == 2) {
                mAdapter.solveQuestion();
                onAnswerQuestion(true);
            } else {
                mRemoveAnswerCount++;
                mAdapter.removeAnswer();
            }

            // The hint statistic is recorded whether the use removed an answer or solved the
            // question.
            MyDatabase.getInstance().increaseRemoveAnswerHintCount(getDbTypeRealm(), mTopicId, mLevelNum);

            FirebaseAnalyticsManager.getInstance().logSpendVirtualCurrencyEvent("remove_one_answer", hintCoinsPrice);
            DataManager.getInstance().decreaseCoinsByAmount(hintCoinsPrice);
            getBaseActivity().showCoinsAnimation(hintCoinsPrice, false);
        } else {
            NavigationManager.getInstance().goToCoinsActivity(getBaseActivity());
        }
    }

    //***********************************************************
    // IOnChooseHintDialogListener
    //***********************************************************
    @Override
    public void onChooseHint(Consts.Hint hint) {
        // The dialog can report a choice after the fragment is hidden or the question is answered;
        // such choices are ignored.
        if (!isVisible() || mIsQuestionSolved)
            return;

        switch (hint) {
            case IMAGE_ZOOM_OUT:
                imageZoomOutHint();
                break;

            case REMOVE_ONE_ANSWER:
                removeAnswerHint();
                break;
        }
    }
}
