/*
 * Non-cancelable dialog showing a seven-day series of coin rewards and a collect button. onCreate
 * builds one DailyCoinsDay per day from DataManager's reward list, marks the current day in the
 * adapter, and lays the days out three per row. Collecting plays a sound, credits the current
 * day's reward and logs it. It then advances the stored day index, wrapping after the seventh day,
 * and records the collection time before dismissing.
 */
package com.pribevel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.adapters.DailyCoinsDaysRecyclerAdapter;
import com.pribevel.data_obj.DailyCoinsDay;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.Consts;
import com.pribevel.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class DailyCoinsDialog extends Dialog {

    /**
     * Zero-based day index: loop day i (1..7) is the current one when mCurrentDay + 1 == i.
     */
    private int mCurrentDay;
    private int mCurrentDayReward = 0;
    private DailyCoinsDaysRecyclerAdapter mAdapter;
    private RecyclerView mDaysRv;
    private CardView mCollectCv;

    public DailyCoinsDialog(Context context, int currentDay) {
        super(context);
        mCurrentDay = currentDay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daily_coins);

        // Set the background of the dialog to be transparent
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Back presses and outside taps cannot close the dialog, so collecting is the only path to
        // dismiss in this class.
        setCancelable(false);

        mDaysRv = findViewById(R.id.rv_daily_coins_days);
        mCollectCv = findViewById(R.id.cv_collect);

        List<DailyCoinsDay> dailyCoinsDays = new ArrayList<>();
        for(int i = 1; i <= 7; i++) {
            int dayReward = 0;
            // A missing or too-short reward list makes that day's reward 0 instead of failing the
            // whole dialog.
            try {
                dayReward = DataManager.getInstance().getDailyCoinsRewards().get(i - 1);
            } catch (Exception e){
                Logger.e("AppDebugger",e.getMessage(),e);
                dayReward = 0;
            }
            // Captures the reward of the day being collected; for example, mCurrentDay 2 matches i
            // = 3.
            if(mCurrentDay + 1 == i){
                mCurrentDayReward = dayReward;
            }
            dailyCoinsDays.add(new DailyCoinsDay(i,dayReward,
                    Consts.DAILY_COINS_IMG_RES[i-1]));
        }

        mAdapter = new DailyCoinsDaysRecyclerAdapter(dailyCoinsDays,mCurrentDay + 1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // With seven days, 7 % 3 = 1, so the last item spans all three columns, giving rows of 3,
        // 3, then day 7 alone. If the count were a multiple of three, every item would span one
        // column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(dailyCoinsDays.size() % 3 == 0){
                    return 1;
                } else {
                    if(position == dailyCoinsDays.size() - 1){
                        return 3;
                    }
                    return 1;
                }
            }
        });

        mDaysRv.setNestedScrollingEnabled(false);
        mDaysRv.setLayoutManager(gridLayoutManager);
        mDaysRv.setAdapter(mAdapter);

        mCollectCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception here is logged and the dialog stays open; steps that already ran,
                // such as the coin credit, are not undone.
                try {
                    SoundManager.getInstance().playSound("reward");
                    DataManager.getInstance().increaseCoinsByAmount(mCurrentDayReward);
                    FirebaseAnalyticsManager.getInstance().
                            logEarnVirtualCurrencyEvent("daily_coins_day_" +
                                    (mCurrentDay + 1),mCurrentDayReward);
                    // Day 7 wraps back to index 0; otherwise the stored index moves to the next
                    // day, so 2 becomes 3.
                    if(mCurrentDay + 1 == 7){
                        DataManager.getInstance().setDailyCoinsCurrentDay(0);
                    } else {
                        DataManager.getInstance().setDailyCoinsCurrentDay(mCurrentDay + 1);
                    }

                    DataManager.getInstance().setDailyCoinsLastDateCollect(Calendar.getInstance());
                    dismiss();
                } catch (Exception e) {
                    Logger.e("AppDebugger",e.getMessage(),e);
                }
            }
        });
    }
}
