/*
 * Keeps process-wide counters of question screens created, questions solved, multiple-choice
 * screens created and interstitials shown. It turns them into ad decisions through modulo checks
 * against fixed intervals or intervals from DataManager. Callers raise or lower each counter
 * around the matching event, then ask the should-show methods. The counters live only in memory
 * and start at zero with the process. A static helper also schedules the next daily notification
 * alarm.
 */
package com.pribevel.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pribevel.receiver.DailyNotificationReceiver;
import com.pribevel.utils.Consts;

import java.util.Calendar;

public class ActionManager {

    private static final String TAG = "ActionManager";

    private static ActionManager instance;

    /**
     * Since the counters start at zero, every should-show check passes before the first increase,
     * because 0 % n is 0.
     */
    private long mQuestionFragmentCreationCount = 0;
    private long mQuestionSolvingCount = 0;
    private long mMcQuestionFragmentCreationCount = 0;
    private long mInterstitialShowingCount = 0;

    public static synchronized ActionManager getInstance() {
        if(instance == null){
            instance = new ActionManager();
        }
        return instance;
    }

    public void increaseQuestionFragmentCreationCount(){
        mQuestionFragmentCreationCount++;
    }

    public void decreaseQuestionFragmentCreationCount(){
        mQuestionFragmentCreationCount--;
    }

    public void increaseQuestionSolvingCount(){
        mQuestionSolvingCount++;
    }

    public void decreaseQuestionSolvingCount(){
        mQuestionSolvingCount--;
    }

    public void increaseMcQuestionFragmentCreationCount(){
        mMcQuestionFragmentCreationCount++;
    }

    public void decreaseMcQuestionFragmentCreationCount(){
        mMcQuestionFragmentCreationCount--;
    }

    public void increaseInterstitialShowingCount(){mInterstitialShowingCount++;}

    public void decreaseInterstitialShowingCount(){mInterstitialShowingCount--;}

    /**
     * With an interval of 3, counts 3, 6 and 9 return true. The interval must not be zero, or the
     * remainder throws ArithmeticException.
     */
    public boolean shouldShowQuestionFragmentInterstitialAd(){
        return mQuestionFragmentCreationCount % DataManager.getInstance().getNumOfQuestionsBetweenAds() == 0;
    }

    public boolean shouldShowMcQuestionFragmentInterstitialAd(){
        return mMcQuestionFragmentCreationCount % DataManager.getInstance().getMcQuestionsBetweenAds() == 0;
    }

    /**
     * True at counts 0, 4, 8 and so on.
     */
    public boolean shouldShowQuestionFragmentRewardedAdButton(){
        return mQuestionSolvingCount % 4 == 0;
    }

    public boolean shouldShowBecomePremiumAfterInterstitialDialog(){
        // True at counts 2, 7 and 12. A negative count never matches, because Java remainders keep
        // the sign of the dividend.
        return mInterstitialShowingCount % 5 == 2;
    }

    public static void scheduleDailyNotification(Context context){
        //set alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(context, DailyNotificationReceiver.class);
        // The same request code and receiver give the same PendingIntent each time, so the cancel
        // below clears any earlier alarm and only one stays set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 12, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //cancel existing alarm
        alarmManager.cancel(pendingIntent);

        //set timer
        Calendar notificationTime = Calendar.getInstance();
        Calendar moment = Calendar.getInstance();
        int hour = Consts.DAILY_NOTIFICATION_HOUR;

        //set specific time
        notificationTime.set(Calendar.HOUR_OF_DAY, hour);
        notificationTime.set(Calendar.MINUTE, 0);
        notificationTime.set(Calendar.SECOND, 0);

        // If today's notification hour has passed, the alarm moves to tomorrow; at exactly that
        // instant it stays on today.
        if(moment.after(notificationTime)){
            notificationTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        //schedule the exact alarm
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the idle-allowing variant can fire during Doze. RTC_WAKEUP wakes the
            // device at the wall-clock time.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notificationTime.getTimeInMillis(), pendingIntent);
        }else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, notificationTime.getTimeInMillis(), pendingIntent);
        }
    }
}
