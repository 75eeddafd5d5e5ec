/*
 * Tells the player that a level cannot be retried yet and counts down the remaining time once a
 * second, calling the listener's onTimeFinish at zero. Three cards offer ways around the wait:
 * watching a video, buying premium, or rating the app. The rating card appears only when the
 * rating library says a prompt is due. Premium and rating dismiss the dialog before notifying the
 * listener, while the video card leaves it open. The timer is created and started in onCreate.
 */
package com.pribevel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.pribevel.R;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.utils.Consts;
import com.pribevel.utils.MyUtils;

import java.util.Locale;
import java.util.Objects;

public class RetryMcLevelDialog extends Dialog implements View.OnClickListener {

	private TextView mTitleTv;
	private TextView mSubTitleTv;
	private TextView mTimeTv;
	private CardView mSkipTimeCv;
	private CardView mPremiumCv;
	private CardView mRankUsCv;
	private TextView mBecomePremiumSubTitleTv;
	private CountDownTimer mCountDownTimer;
	private IOnVideoLevelDialogListener mListener;
	private int mLevelNum;
	/**
	 * The starting value for the countdown, set at construction; it is not updated as the timer
	 * runs.
	 */
	private long mRemainingTimeInMillis;

	public RetryMcLevelDialog(Context context, int levelNum, long timeToRetryLevelInMillis, IOnVideoLevelDialogListener listener) {
		super(context);
		this.mLevelNum = levelNum;
		this.mRemainingTimeInMillis = timeToRetryLevelInMillis;
		this.mListener = listener;
	}

	public int getmLevelNum() {
		return mLevelNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_retry_mc_level);
		Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

		mTitleTv = findViewById(R.id.tv_title);
		mSubTitleTv = findViewById(R.id.tv_sub_title);
		mTimeTv = findViewById(R.id.tv_time);
		mSkipTimeCv = findViewById(R.id.cv_skip_time);
		mPremiumCv = findViewById(R.id.cv_become_premium);
		mRankUsCv = findViewById(R.id.cv_rank_us);
		mBecomePremiumSubTitleTv = findViewById(R.id.tv_become_premium_desc);

		mTitleTv.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.retry_mc_level_dialog_title), mLevelNum));
		// The subtitle states the full wait from Consts, while mTimeTv shows the time that is
		// left.
		mSubTitleTv.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.retry_mc_level_dialog_message), Consts.MINUTES_TO_RETRY_MC_LEVEL));

		mBecomePremiumSubTitleTv.setText(String.format(Locale.ENGLISH,
				getContext().getString(R.string.mc_premium_sub_title),
				PurchasesManager.Product.getRewardAmountForProductId("mc_premium")));

		// Ticks every 1000 ms; onFinish only notifies the listener and does not dismiss the
		// dialog.
		mCountDownTimer = new CountDownTimer(mRemainingTimeInMillis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mTimeTv.setText(MyUtils.getTimeRemainForVideoFormattedRemainTimeDialog(getContext(), millisUntilFinished));
			}

			@Override
			public void onFinish() {
				mListener.onTimeFinish();
			}
		}.start();

		mSkipTimeCv.setOnClickListener(this);
		mPremiumCv.setOnClickListener(this);

		// The rank card gets its click listener only when it is shown.
		if (RatingDialog.shouldShowRatingDialog(getContext())) {
			mRankUsCv.setVisibility(View.VISIBLE);
			mRankUsCv.setOnClickListener(this);
		} else {
			mRankUsCv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.cv_skip_time:
				// Does not dismiss, so the countdown keeps running while the host handles the
				// video.
				mListener.onWatchVideo();
				break;
			case R.id.cv_become_premium:
				dismiss();
				mListener.onMcPremiumPurchase();
				break;
			case R.id.cv_rank_us:
				dismiss();
				mListener.onRankUs(mLevelNum);
				break;
		}
	}

	/**
	 * mCountDownTimer exists only after onCreate, so this must be called once the dialog has been
	 * created. Registering a listener cancels the countdown at that moment.
	 */
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
		mCountDownTimer.cancel();
	}

	public interface IOnVideoLevelDialogListener {

		void onMcPremiumPurchase();

		void onWatchVideo();

		void onTimeFinish();

		void onRankUs(int levelNum);
	}
}
