/*
 * Full-screen dialog announcing one or more newly unlocked levels, with a fixed reward per level
 * and a double-up button. onCreate joins the level numbers into the message, counts the reward up
 * from zero and starts the button animation. Taps either go to the listener's onDoubleUpClick or
 * close the dialog. The caller reports the double-up result back to this instance through
 * onDoubleUpRewarded.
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

import java.util.List;
import java.util.Objects;

public class LevelUnlockedDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "LevelUnlockedDialog";

    private int mRewardAmount = 0;
    private TextView mTitleTv,mSubTitleTv,mRewardAmountTv;
    private CardView mDoubleUpCv;
    private ImageView mCloseIv;
    private IOnLevelUnlockedDialogListener mIOnLevelUnlockedDialogListener;
    /**
     * Level numbers to announce, in display order; the list's size picks the message variant and
     * sets the reward.
     */
    private List<Integer> mUnlockedLevels;

    public interface IOnLevelUnlockedDialogListener {
        void onDoubleUpClick(int coinsAmount);
    }

    public LevelUnlockedDialog(Context context, List<Integer> unlockedLevels,
                               IOnLevelUnlockedDialogListener iOnLevelUnlockedDialogListener) {
        super(context,R.style.FinishLevelDialogTheme);
        mUnlockedLevels = unlockedLevels;
        mIOnLevelUnlockedDialogListener = iOnLevelUnlockedDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_level_unlocked);

        Logger.d("AppDebugger",TAG,"Finish level dialog onCreate");

        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SoundManager.getInstance().playSound("achievement");

        Context context = getContext();

        mTitleTv = findViewById(R.id.tv_title);
        mSubTitleTv = findViewById(R.id.tv_sub_title);
        mRewardAmountTv = findViewById(R.id.tv_reward_amount);
        mDoubleUpCv = findViewById(R.id.cv_double_up);
        mCloseIv = findViewById(R.id.iv_close);

        mDoubleUpCv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);

        // Joins the numbers with ", " and adds nothing after the last one, so [4, 5, 6] gives "4,
        // 5, 6" and [4] gives "4".
        StringBuilder joinedUnlockedLevels = new StringBuilder();
        for(int i = 0; i < mUnlockedLevels.size(); i++){
            if(i == mUnlockedLevels.size() - 1){
                joinedUnlockedLevels.append(mUnlockedLevels.get(i));
            } else {
                joinedUnlockedLevels.append(mUnlockedLevels.get(i)).append(", ");
            }
        }

        String subTitleStr = "";
        // More than one level selects the plural message; one level, or an empty list, uses the
        // single-level message.
        if(mUnlockedLevels.size() > 1){
            subTitleStr = context.getString(R.string.level_unlocked_multiple_dialog_message,
                    joinedUnlockedLevels.toString());
        } else {
            subTitleStr = context.getString(R.string.level_unlocked_single_dialog_message,
                    joinedUnlockedLevels.toString());
        }

        mSubTitleTv.setText(subTitleStr);

        // The reward scales with the count: three unlocked levels pay three times
        // REWARD_LEVEL_UNLOCKED_AMOUNT, and an empty list pays 0.
        mRewardAmount = Consts.REWARD_LEVEL_UNLOCKED_AMOUNT * mUnlockedLevels.size();
        AnimUtils.countAnimation(mRewardAmountTv,0,mRewardAmount,2000,
                true,true);

        AnimUtils.doubleUpAnimation(getContext(),mDoubleUpCv);
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance().playSound("click");

        switch (v.getId()) {
            case R.id.cv_double_up:
                // The dialog stays open while the caller handles double-up and later reports back
                // through onDoubleUpRewarded.
                mIOnLevelUnlockedDialogListener.onDoubleUpClick(mRewardAmount);
                break;

            // This layout has no next-level button, so close is the only handled tap that
            // dismisses the dialog.
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    /**
     * Only a true result changes the view. It reruns the count animation ending at mRewardAmount,
     * then stops the button's animation and hides it so double-up cannot be requested again.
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
