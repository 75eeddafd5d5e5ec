/*
 * Builds the rows of a level list for a RecyclerView. Each ILevel's getType picks one of five
 * layouts and holder classes, and onBindViewHolder casts the item to the matching level class
 * before the holder fills its views. Taps on every row kind except "soon" go to the
 * IOnLevelClickListener given at construction. The adapter keeps the list and a premium flag.
 * updateList, onLevelSkipped and onMcPremiumPurchased change them and then call a notify method so
 * the affected rows bind again. For users without premium, an open multiple-choice row that was
 * tried but not fully solved may run a CountDownTimer over the retry wait.
 */
package com.pribevel.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.pribevel.R;
import com.pribevel.managers.GameData;
import com.pribevel.managers.SoundManager;
import com.pribevel.type_obj.ILevel;
import com.pribevel.type_obj.LevelLock;
import com.pribevel.type_obj.LevelMultipleLock;
import com.pribevel.type_obj.LevelMultipleOpen;
import com.pribevel.type_obj.LevelOpen;
import com.pribevel.utils.AnimUtils;
import com.pribevel.utils.ColorUtils;
import com.pribevel.utils.Consts;
import com.pribevel.utils.MyUtils;
import com.pribevel.utils.TextUtils;
import com.maggie.stroketextviewlibrary.StrokeTextView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LevelsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "LevelsRecyclerAdapter";

    /**
     * Set once in the constructor and passed into each bindView, so every row reports to the same
     * listener.
     */
    private IOnLevelClickListener mListener;

    /**
     * Held by reference, not copied, so changes made through onLevelSkipped are seen by the
     * caller's list too. getItemCount treats null as an empty list.
     */
    private List<ILevel> mData;

    /**
     * When true, open multiple-choice rows skip the retry countdown. It starts from the
     * constructor argument and onMcPremiumPurchased only ever sets it to true.
     */
    private boolean mIsPremium;

    /**
     * One callback per tappable row kind. "Soon" rows set no click listener and have no callback
     * here.
     */
    public interface IOnLevelClickListener {
        void onOpenLevelClick(int levelNum);

        void onLockLevelClick(LevelLock levelLock);

        /**
         * lastTry and result are read when the row is tapped. result is the percentage from
         * GameData.getResult of score and question count.
         */
        void onOpenMultipleLevelClick(int levelNum, long lastTry, int result);

        void onLockMultipleLevelClick(LevelMultipleLock levelMultipleLock);
    }

    public LevelsRecyclerAdapter(IOnLevelClickListener listener, List<ILevel> data, boolean isPremium) {
        this.mListener = listener;
        this.mData = data;
        this.mIsPremium = isPremium;
    }

    /**
     * Replaces the list reference and rebinds every row, because it cannot tell which items
     * changed.
     */
    public void updateList(List<ILevel> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Scans only LevelOpen items. On a match it returns that item's level number, which equals the
     * argument, not the item's list index; for example levelNum 5 found returns 5. Multiple-choice
     * levels never match, and anything not found gives -1.
     */
    public int getLevelPosForLevelNum(int levelNum) {
        for (ILevel level : mData) {
            if (level instanceof LevelOpen) {
                LevelOpen levelOpen = (LevelOpen) level;
                if (levelOpen.getLevelNum() == levelNum) {
                    return levelOpen.getLevelNum();
                }

            }
        }
        return -1;
    }

    public void onLevelSkipped(int levelNum) {
        //a multiple choice level has been skipped
        //search for it and reset time
        for (ILevel level : mData) {
            // Only multiple-choice open levels carry a last-try time to reset.
            if (level instanceof LevelMultipleOpen) {
                LevelMultipleOpen levelMultipleOpen = (LevelMultipleOpen) level;
                if (levelMultipleOpen.getLevelNum() == levelNum) {
                    // A lastTry of 0 makes startCountDown measure the wait from the epoch, so the
                    // diff is the whole current time and no timer starts unless the retry wait is
                    // longer than that.
                    levelMultipleOpen.setLastTry(0);
                    // Assumes level n sits at list position n - 1. The break stops after the first
                    // level with this number.
                    notifyItemChanged(levelNum - 1);
                    break;
                }
            }
        }
    }

    /**
     * Rebinds all rows so open multiple-choice rows now take the premium branch, which starts no
     * countdown.
     */
    public void onMcPremiumPurchased() {
        mIsPremium = true;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType, which is the item's own getType. Any value outside
        // the five level types throws.
        switch (viewType) {
            case ILevel.TYPE_LEVEL_OPEN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_open, parent, false);
                return new OpenLevelViewHolder(view);
            case ILevel.TYPE_LEVEL_SOON:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_soon, parent, false);
                return new SoonLevelViewHolder(view);
            case ILevel.TYPE_LEVEL_LOCK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_lock, parent, false);
                return new LockLevelViewHolder(view);
            case ILevel.TYPE_LEVEL_MULTIPLE_OPEN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_multiple_open, parent, false);
                return new OpenMultipleLevelViewHolder(view);
            case ILevel.TYPE_LEVEL_MULTIPLE_LOCK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_multiple_lock, parent, false);
                return new LockMultipleLevelViewHolder(view);

            default:
                throw new IllegalArgumentException("type not exists");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type comes from position while each item below is read at
        // holder.getAdapterPosition(). Each cast assumes both refer to the same item.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ILevel.TYPE_LEVEL_OPEN:
                LevelOpen levelOpen = (LevelOpen) mData.get(holder.getAdapterPosition());
                ((OpenLevelViewHolder) holder).bindView(levelOpen, mListener);
                break;

            case ILevel.TYPE_LEVEL_SOON:
                ((SoonLevelViewHolder) holder).bindView();
                break;

            case ILevel.TYPE_LEVEL_LOCK:
                LevelLock levelLock = (LevelLock) mData.get(holder.getAdapterPosition());
                ((LockLevelViewHolder) holder).bindView(levelLock, mListener);
                break;

            case ILevel.TYPE_LEVEL_MULTIPLE_OPEN:
                LevelMultipleOpen multipleOpen = (LevelMultipleOpen) mData.get(holder.getAdapterPosition());
                ((OpenMultipleLevelViewHolder) holder).bindView(multipleOpen, mIsPremium, mListener);
                break;

            case ILevel.TYPE_LEVEL_MULTIPLE_LOCK:
                LevelMultipleLock multipleLock = (LevelMultipleLock) mData.get(holder.getAdapterPosition());
                ((LockMultipleLevelViewHolder) holder).bindView(multipleLock, mListener);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }

        return mData.size();
    }


    /**
     * Holder for a playable level. It shows either a completed block or a progress bar with a
     * solved/total count.
     */
    private static class OpenLevelViewHolder extends ItemVisibilityViewHolder {
        TextView levelNumTv;
        TextView progressTv;
        RoundCornerProgressBar progressBar;
        RelativeLayout levelCompleteRL;
        RelativeLayout progressRL;

        OpenLevelViewHolder(View itemView) {
            super(itemView);
            levelNumTv = itemView.findViewById(R.id.tv_level_num);
            progressTv = itemView.findViewById(R.id.tv_progress);
            progressBar = itemView.findViewById(R.id.pb_progress);
            levelCompleteRL = itemView.findViewById(R.id.rl_level_completed);
            progressRL = itemView.findViewById(R.id.rl_progress);
        }

        void bindView(LevelOpen levelOpen, IOnLevelClickListener listener) {
            Context context = itemView.getContext();
            // Locale.ENGLISH keeps the level number in Western digits whatever the device locale
            // is.
            String txt = String.format(Locale.ENGLISH, context.getString(R.string.level), levelOpen.getLevelNum());
            levelNumTv.setText(txt);

            // Exactly one of the two blocks is visible. A recycled holder must set both, or it
            // would keep the other level's state.
            if (levelOpen.isLevelCompleted()) {
                levelCompleteRL.setVisibility(View.VISIBLE);
                progressRL.setVisibility(View.GONE);
            } else {
                levelCompleteRL.setVisibility(View.GONE);
                progressRL.setVisibility(View.VISIBLE);
                progressBar.setProgress(levelOpen.getCompletionPercent());

                // Shows solved over total, for example 3 of 10 questions gives "3/10".
                txt = levelOpen.getTotalSolvedQuestionsCount() + "/" + levelOpen.getTotalQuestionsCount();
                progressTv.setText(txt);
            }

            // The listener is replaced on every bind, so a recycled holder reports the level it
            // currently shows.
            itemView.setOnClickListener(view -> {
                SoundManager.getInstance().playSound("click");
                listener.onOpenLevelClick(levelOpen.getLevelNum());
            });
        }
    }

    private static class SoonLevelViewHolder extends ItemVisibilityViewHolder {

        SoonLevelViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Nothing to fill: the inflated layout is shown as is.
         */
        void bindView() {

        }
    }

    private static class LockLevelViewHolder extends ItemVisibilityViewHolder {
        TextView levelNumTv, levelRequirementsTv;

        LockLevelViewHolder(View itemView) {
            super(itemView);
            levelRequirementsTv = itemView.findViewById(R.id.tv_level_requirements);
            levelNumTv = itemView.findViewById(R.id.tv_level_num);
        }

        void bindView(LevelLock levelLock, IOnLevelClickListener listener) {
            Context context = itemView.getContext();
            String txt = String.format(Locale.ENGLISH, context.getString(R.string.level), levelLock.getLevelNum());
            levelNumTv.setText(txt);
            // The requirement text is built from the number of questions needed to open this
            // level.
            levelRequirementsTv.setText(TextUtils.getLockedLevelString(context, levelLock.getQuestionsToOpen()));
            // A tap on a locked level plays the "locked" sound and shakes the row, then still
            // notifies the listener.
            itemView.setOnClickListener(v -> {
                SoundManager.getInstance().playSound("locked");
                AnimUtils.shakeAnimation(v);
                listener.onLockLevelClick(levelLock);
            });
        }
    }

    /**
     * Holder for an open multiple-choice level. It shows play, retry with an optional wait timer,
     * or a completed icon.
     */
    private static class OpenMultipleLevelViewHolder extends ItemVisibilityViewHolder {
        TextView levelNumTv, questionsCountTv, actionTv, timerTv;
        StrokeTextView resultTv;
        ImageView completeIv;
        CardView actionCv;
        /**
         * Kept across recycling. It is cancelled at the start of each bind so a timer left from
         * the row's earlier level cannot keep changing these views.
         */
        CountDownTimer countDownTimer;

        OpenMultipleLevelViewHolder(View itemView) {
            super(itemView);
            levelNumTv = itemView.findViewById(R.id.tv_level_num);
            questionsCountTv = itemView.findViewById(R.id.tv_questions_count);
            resultTv = itemView.findViewById(R.id.tv_result);
            completeIv = itemView.findViewById(R.id.iv_complete);
            actionCv = itemView.findViewById(R.id.cv_action);
            actionTv = itemView.findViewById(R.id.tv_action);
            timerTv = itemView.findViewById(R.id.tv_timer);
        }


        void bindView(LevelMultipleOpen levelMultipleOpen, boolean isPremium, IOnLevelClickListener listener) {
            Context context = itemView.getContext();
            String txt = String.format(Locale.ENGLISH, context.getString(R.string.level), levelMultipleOpen.getLevelNum());
            levelNumTv.setText(txt);

            txt = String.format(Locale.ENGLISH, context.getString(R.string.questions_count), levelMultipleOpen.getQuestionsCount());
            questionsCountTv.setText(txt);

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The timer view starts hidden; only a running countdown shows it.
            timerTv.setVisibility(View.GONE);
            // A tried level shows its result percentage. At 100 the complete icon replaces the
            // action; below 100 a retry action is shown.
            if (levelMultipleOpen.isTriedLevel()) {
                int result = GameData.getResult(levelMultipleOpen.getScore(), levelMultipleOpen.getQuestionsCount());

                if (result == 100) {
                    completeIv.setVisibility(View.VISIBLE);
                    actionCv.setVisibility(View.GONE);
                    actionTv.setVisibility(View.GONE);
                } else {
                    completeIv.setVisibility(View.GONE);
                    actionCv.setVisibility(View.VISIBLE);
                    actionTv.setVisibility(View.VISIBLE);
                    actionTv.setText(context.getString(R.string.retry));

                    // Premium users retry at once. Without premium, startCountDown may hide the
                    // retry label for part of the wait.
                    if (isPremium) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    } else {
                        startCountDown(context, actionTv, levelMultipleOpen.getLastTry());
                    }
                }

                // The result is formatted with a percent sign, for example 75 gives "75%", and
                // colored by ColorUtils for that result.
                resultTv.setText(context.getString(R.string.result, result + "%"));
                resultTv.setTextColor(ContextCompat.getColor(context, ColorUtils.getResultColorRes(result)));
                resultTv.setVisibility(View.VISIBLE);
                resultTv.init();

            } else {
                completeIv.setVisibility(View.GONE);
                actionCv.setVisibility(View.VISIBLE);
                actionTv.setVisibility(View.VISIBLE);
                actionTv.setText(context.getString(R.string.play));

                resultTv.setVisibility(View.GONE);
            }

            // The result is computed fresh at tap time from the current score and question count,
            // even for untried levels.
            itemView.setOnClickListener(v -> {
                SoundManager.getInstance().playSound("click");

                listener.onOpenMultipleLevelClick(levelMultipleOpen.getLevelNum(),
                        levelMultipleOpen.getLastTry(),
                        GameData.getResult(levelMultipleOpen.getScore(), levelMultipleOpen.getQuestionsCount()));
            });

            // Tapping the action card runs the row's own click handler, so both paths send the
            // same callback and sound.
            actionCv.setOnClickListener(v -> {
                itemView.performClick();
            });

        }

        /**
         * Starts a timer only while the wait since lastTry is still running. For example, with a
         * 60000 ms wait and lastTry 20000 ms ago, diff is 20000 and the timer runs 40000 ms with
         * one tick per second. Otherwise the views keep what bindView set: retry shown, timer
         * hidden.
         */
        private void startCountDown(Context context, TextView actionTv, long lastTry) {
            long startTime = Calendar.getInstance().getTimeInMillis();
            long diff = startTime - lastTry;
            if (diff < Consts.TIME_TO_RETRY_MC_LEVEL) {
                countDownTimer = new CountDownTimer(Consts.TIME_TO_RETRY_MC_LEVEL - diff, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        timerTv.setText(MyUtils.getTimeRemainForVideoFormattedLevelsFragment(context, millisUntilFinished));

                        // Within each 7-second cycle, remainders 0 and 1 show the retry label and
                        // the other five seconds show the timer. For example, 28400 ms left gives
                        // 28 % 7 = 0, so the label shows; 30500 ms gives 2, so the timer shows.
                        if (millisUntilFinished / 1000 % 7 <= 1) {
                            timerTv.setVisibility(View.GONE);
                            actionTv.setVisibility(View.VISIBLE);
                        } else {
                            timerTv.setVisibility(View.VISIBLE);
                            actionTv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the wait ends, the retry label stays visible until the next bind.
                        timerTv.setVisibility(View.GONE);
                        actionTv.setVisibility(View.VISIBLE);
                    }
                }.start();
            }
        }
    }

    /**
     * Holder for a locked multiple-choice level. It shows the score needed to unlock it.
     */
    private static class LockMultipleLevelViewHolder extends ItemVisibilityViewHolder {
        TextView levelNumTv, scoreToUnlock;

        LockMultipleLevelViewHolder(View itemView) {
            super(itemView);
            levelNumTv = itemView.findViewById(R.id.tv_level_num);
            scoreToUnlock = itemView.findViewById(R.id.tv_score_to_unlock);
        }

        void bindView(LevelMultipleLock levelMultipleLock, IOnLevelClickListener listener) {
            Context context = itemView.getContext();
            String txt = String.format(Locale.ENGLISH, context.getString(R.string.level), levelMultipleLock.getLevelNum());
            levelNumTv.setText(txt);

            // The unlock score is inserted into the locked_topic_text string resource.
            scoreToUnlock.setText(context.getString(R.string.locked_topic_text, levelMultipleLock.getScoreToUnlock()));

            // Same locked feedback as LockLevelViewHolder, reported through the multiple-choice
            // callback.
            itemView.setOnClickListener(v -> {
                SoundManager.getInstance().playSound("locked");
                AnimUtils.shakeAnimation(v);
                listener.onLockMultipleLevelClick(levelMultipleLock);
            });
        }
    }
}
