/*
 * Full-screen dialog shown when a level is completed. It plays a sound, shows the level number,
 * counts the fixed reward up from zero and animates a double-up button. Double-up asks the
 * listener for a doubling without closing, next level dismisses and then calls onNextLevel, and
 * close only dismisses. The caller reports the double-up outcome back through onDoubleUpRewarded.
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

import com.pribevel.R;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.AnimUtils;
import com.pribevel.utils.Consts;
import com.pribevel.utils.Logger;

import java.util.Locale;
import java.util.Objects;

public class LevelFinishedDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "LevelFinishedDialog";

    private int mLevelNum;
    /**
     * Reward shown and passed to onDoubleUpClick; it is set from the constant in onCreate and
     * stays 0 until the dialog is created.
     */
    private int mRewardAmount = 0;
    private TextView mTitleTv,mSubTitleTv,mRewardAmountTv;
    private CardView mDoubleUpCv,mNextLevelCv;
    private ImageView mCloseIv;
    private IOnLevelFinishedDialogListener mIOnLevelFinishedDialogListener;

    public interface IOnLevelFinishedDialogListener{
        void onDoubleUpClick(int coinsAmount);
        void onNextLevel();
    }

    public LevelFinishedDialog(Context context, int levelNum,
                               IOnLevelFinishedDialogListener iOnLevelFinishedDialogListener) {
        // The window theme comes from FinishLevelDialogTheme, and setLayout below stretches the
        // window to match the parent in both directions.
        super(context,R.style.FinishLevelDialogTheme);
        mLevelNum = levelNum;
        mIOnLevelFinishedDialogListener = iOnLevelFinishedDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_level_finished);

        Logger.d("AppDebugger",TAG,"Finish level dialog onCreate");

        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SoundManager.getInstance().playSound("achievement");

        Context context = getContext();

        mTitleTv = findViewById(R.id.tv_title);
        mSubTitleTv = findViewById(R.id.tv_sub_title);
        mRewardAmountTv = findViewById(R.id.tv_reward_amount);
        mDoubleUpCv = findViewById(R.id.cv_double_up);
        mNextLevelCv = findViewById(R.id.cv_next_level);
        mCloseIv = findViewById(R.id.iv_close);

        mDoubleUpCv.setOnClickListener(this);
        mNextLevelCv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);

        // Locale.ENGLISH keeps the level number in Western digits whatever the device locale; the
        // string resource must hold one integer placeholder.
        mSubTitleTv.setText(String.format(Locale.ENGLISH,
                context.getString(R.string.level_finished_dialog_message),
                mLevelNum));

        mRewardAmount = Consts.REWARD_LEVEL_FINISHED_AMOUNT;
        AnimUtils.countAnimation(mRewardAmountTv,0,mRewardAmount,2000,
                true,true);

        AnimUtils.doubleUpAnimation(getContext(),mDoubleUpCv);
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance().playSound("click");

        switch (v.getId()) {
            // The dialog stays open, so the caller can later call onDoubleUpRewarded on this same
            // instance.
            case R.id.cv_double_up:
                mIOnLevelFinishedDialogListener.onDoubleUpClick(mRewardAmount);
                break;

            case R.id.cv_next_level:
                dismiss();
                mIOnLevelFinishedDialogListener.onNextLevel();
                break;

            // Close only dismisses; onNextLevel is not called.
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    /**
     * On true, it reruns the count animation ending at mRewardAmount. It also stops and hides the
     * double-up button so it cannot be used again. A false result changes nothing.
     */
    public void onDoubleUpRewarded(boolean rewarded) {
        if(rewarded){
            AnimUtils.countAnimation(mRewardAmountTv,mRewardAmount,mRewardAmount,2000,
                    true,true);
            mDoubleUpCv.clearAnimation();
            mDoubleUpCv.setVisibility(View.GONE);
        }
    }
}
