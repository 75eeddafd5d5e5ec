/*
 * Shows the end-of-level summary: the level number, a title and subtitle chosen by the result
 * percentage, that percentage in a matching colour, the raw score, and a reward amount that counts
 * up from zero. A double-up card appears only when the reward is non-zero. Tapping it hands the
 * reward amount to the host listener, which later reports the outcome through onDoubleUpRewarded.
 * Every tap plays the click sound, and the close icon dismisses the dialog.
 */
package com.pribevel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.pribevel.R;
import com.pribevel.managers.GameData;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.AnimUtils;
import com.pribevel.utils.ColorUtils;
import com.pribevel.utils.Logger;
import com.pribevel.utils.TextUtils;

import java.util.Locale;
import java.util.Objects;

public class McLevelFinishedDialog extends Dialog implements View.OnClickListener {

	public static final String TAG = "McLevelFinishedDialog";
	private GameData mGameData;
	private TextView mTitleTv;
	private TextView mSubTitleTv;
	private TextView mRewardAmountTv;
	private TextView mLevelNumTv;
	private TextView mResultTv;
	private TextView mScoreTv;
	private CardView mDoubleUpCv;
	private ImageView mCloseIv;
	private IOnMcLevelFinishedDialogListener mIOnMcLevelFinishedDialogListener;

	public McLevelFinishedDialog(Context context, GameData gameData, IOnMcLevelFinishedDialogListener listener) {
		super(context, R.style.FinishLevelDialogTheme);
		this.mGameData = gameData;
		this.mIOnMcLevelFinishedDialogListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_mc_level_finished);
		Logger.d("AppDebugger", TAG, "Finish level dialog onCreate");

		// The window fills the screen and has a transparent background, so only the layout's own
		// content shows and no default dialog frame is drawn.
		Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Context context = getContext();

		mLevelNumTv = findViewById(R.id.tv_level_num);
		mTitleTv = findViewById(R.id.tv_title);
		mSubTitleTv = findViewById(R.id.tv_sub_title);
		mResultTv = findViewById(R.id.tv_result);
		mScoreTv = findViewById(R.id.tv_score);
		mRewardAmountTv = findViewById(R.id.tv_reward_amount);
		mDoubleUpCv = findViewById(R.id.cv_double_up);
		mCloseIv = findViewById(R.id.iv_close);

		mDoubleUpCv.setOnClickListener(this);
		mCloseIv.setOnClickListener(this);

		// The title, subtitle and colour below all depend on this percentage, so it is computed
		// once from the score and the question count.
		int resultPercentage = GameData.getResult(mGameData.getmScore(), mGameData.getQuestionsCount());

		String levelNumText = String.format(Locale.ENGLISH, context.getString(R.string.level), mGameData.getmLevelNum());
		mLevelNumTv.setText(levelNumText);
		mTitleTv.setText(TextUtils.getFinishLevelTitleResForResult(context, resultPercentage));
		mSubTitleTv.setText(TextUtils.getFinishLevelTextResForResult(context, resultPercentage));
		String resultText = resultPercentage + "%";
		mResultTv.setText(resultText);
		mResultTv.setTextColor(ContextCompat.getColor(context, ColorUtils.getResultColorRes(resultPercentage)));
		// Shows the raw score next to the percentage; for example, 7 correct out of 10 questions
		// shows "7/10".
		String scoreText = mGameData.getmScore() + "/" + mGameData.getQuestionsCount();
		mScoreTv.setText(scoreText);
		// Counts the reward text up from 0 to the earned amount over 2000 ms.
		AnimUtils.countAnimation(mRewardAmountTv, 0, mGameData.getmRewardAmount(), 2000, true, true);

		// With no reward there is nothing to double, so the card is hidden. INVISIBLE keeps its
		// space, so the rest of the layout does not move.
		if (mGameData.getmRewardAmount() == 0) {
			mDoubleUpCv.setVisibility(View.INVISIBLE);
		} else {
			mDoubleUpCv.setVisibility(View.VISIBLE);
			AnimUtils.doubleUpAnimation(getContext(), mDoubleUpCv);
		}
	}

	@Override
	public void onClick(View v) {
		SoundManager.getInstance().playSound("click");

		switch (v.getId()) {
			case R.id.cv_double_up:
				// The dialog stays open here; the host runs the double-up flow and answers through
				// onDoubleUpRewarded.
				mIOnMcLevelFinishedDialogListener.onDoubleUpClick(mGameData.getmRewardAmount());
				break;
			case R.id.iv_close:
				dismiss();
				break;
		}
	}

	/**
	 * The host calls this with the double-up outcome. On false nothing changes, so the card stays
	 * visible for another try.
	 */
	public void onDoubleUpRewarded(boolean isRewardEarned) {
		if (isRewardEarned) {
			AnimUtils.countAnimation(mRewardAmountTv, mGameData.getmRewardAmount(), mGameData.getmRewardAmount(), 2000, true, true);
			// Clears any view animation on the card before removing it; GONE also frees the space
			// the card took.
			mDoubleUpCv.clearAnimation();
			mDoubleUpCv.setVisibility(View.GONE);
		}
	}

	public interface IOnMcLevelFinishedDialogListener {

		void onDoubleUpClick(int rewardAmount);
	}
}
