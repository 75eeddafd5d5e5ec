/*
 * Renders daily-reward cards, styling each by where its position falls relative to the current
 * day. mCurrentDay is one-based while positions are zero-based, so position p stands for day p+1:
 * earlier days show a check mark, the current day gets a thick green border, and later days a thin
 * gray one. Each card shows its day label, a reward amount prefixed with "+", and an image; the
 * card at position 6 is laid out side by side with larger orange text, while the others are
 * stacked. Each branch sets every style it touches, so a reused holder does not keep another day's
 * look.
 */
package com.pribevel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.pribevel.R;
import com.pribevel.data_obj.DailyCoinsDay;
import com.pribevel.utils.MyUtils;
import com.pribevel.utils.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * RecyclerView adapter for the daily coins days.
 */
public class DailyCoinsDaysRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DailyCoinsDay> mData;
    /**
     * One-based day whose reward can be collected now; for example 3 means positions 0 and 1 are
     * collected and position 2 is the current card.
     */
    private int mCurrentDay;

    public DailyCoinsDaysRecyclerAdapter(List<DailyCoinsDay> data, int currentDay) {
        mData = data;
        mCurrentDay = currentDay;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_coins_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DailyCoinsDay dailyCoinsDay = mData.get(holder.getAdapterPosition());

        ((ViewHolder) holder).bindView(dailyCoinsDay, mCurrentDay);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout checkedLayout;
        MaterialCardView rootCv;
        TextView dayTv;
        TextView rewardAmountTv;
        ImageView rewardIv;
        LinearLayout rewardLayout;
        FrameLayout imgContainerLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            checkedLayout = itemView.findViewById(R.id.layout_checked);
            rootCv = itemView.findViewById(R.id.cv_root);
            dayTv = itemView.findViewById(R.id.tv_day);
            rewardAmountTv = itemView.findViewById(R.id.tv_reward_amount);
            rewardIv = itemView.findViewById(R.id.iv_reward);
            rewardLayout = itemView.findViewById(R.id.layout_reward);
            imgContainerLayout = itemView.findViewById(R.id.layout_img_container);
        }

        public void bindView(DailyCoinsDay dailyCoinsDay, int currentDay) {
            Context context = itemView.getContext();

            // Change current day border style and background.
            if (getAdapterPosition() + 1 < currentDay) { // Already collected this reward.
                checkedLayout.setVisibility(View.VISIBLE);
                dayTv.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                // Stroke widths are given in dp and converted to pixels, so the border looks the
                // same on screens of any density.
                rootCv.setStrokeWidth(MyUtils.dpToPx(1));
                rootCv.setStrokeColor(ContextCompat.getColor(context, R.color.dark_gray));
            } else if (getAdapterPosition() + 1 == currentDay) { // Current reward the user can collect now.
                checkedLayout.setVisibility(View.GONE);
                dayTv.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_green));
                rootCv.setStrokeWidth(MyUtils.dpToPx(3));
                rootCv.setStrokeColor(ContextCompat.getColor(context, R.color.dark_green));
            } else {    // Future reward so the user didn't collect this reward yet.
                checkedLayout.setVisibility(View.GONE);
                dayTv.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                rootCv.setStrokeWidth(MyUtils.dpToPx(1));
                rootCv.setStrokeColor(ContextCompat.getColor(context, R.color.dark_gray));
            }

            // The day number comes from the data item, not from the position; Locale.ENGLISH keeps
            // the number formatting the same whatever the device locale.
            dayTv.setText(String.format(Locale.ENGLISH, context.getString(R.string.daily_coins_dialog_day), dailyCoinsDay.getDayNum()));

            String amountRewardString = "+" + TextUtils.getAmountAsStringWithCommas(dailyCoinsDay.getRewardAmount());
            rewardAmountTv.setText(amountRewardString);

            rewardIv.setImageResource(dailyCoinsDay.getImageRes());

            // Set layout params.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rewardIv.getLayoutParams();
            // Position 6 is the seventh card. It switches to a horizontal row, giving the amount
            // text and the image container zero width along that axis and full height, with a
            // larger orange amount and a centered image.
            if (getAdapterPosition() == 6) { // Seventh item.
                rewardLayout.setOrientation(LinearLayout.HORIZONTAL);
                rewardAmountTv.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                rewardAmountTv.getLayoutParams().width = 0;
                rewardAmountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                rewardAmountTv.setTextColor(ContextCompat.getColor(context, R.color.dark_orange));
                imgContainerLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                imgContainerLayout.getLayoutParams().width = 0;
                layoutParams.gravity = Gravity.CENTER;
            } else {
                // The stacked layout is restored explicitly, because a holder that showed the
                // seventh card can be reused for any other day.
                rewardLayout.setOrientation(LinearLayout.VERTICAL);
                rewardAmountTv.getLayoutParams().height = 0;
                rewardAmountTv.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                rewardAmountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                rewardAmountTv.setTextColor(ContextCompat.getColor(context, R.color.black));
                imgContainerLayout.getLayoutParams().height = 0;
                imgContainerLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
        }
    }
}
