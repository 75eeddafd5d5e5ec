/*
 * Posts a return reminder when the app has not run for three days, then re-arms itself to check
 * again three days later. All the work happens in onCreate. It compares the stored lastRun time
 * with now and notifies if that time is older than the delay. It then schedules an exact alarm
 * that starts this same service again and stops itself.
 */
package com.pribevel.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.pribevel.R;
import com.pribevel.activities.SplashActivity;
import com.pribevel.helpers.SharedPreferencesHelper;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.utils.Consts;
import com.pribevel.utils.Logger;
import com.pribevel.utils.TextUtils;

import java.util.Random;

public class CheckRecentRunService extends Service {

    private static final String TAG = "CheckRecentRunService";
    private static final int NOTIFICATION_ID = 1;
    private static final Long MILLISECONDS_PER_DAY = 1000L * 60 * 60 * 24; // 24 hours * 60 minutes * 60 seconds * 1000
    /**
     * Equals 259,200,000 ms and serves both as the inactivity threshold and as the interval to the
     * next check.
     */
    private static final long delay = MILLISECONDS_PER_DAY * 3; // 3 days


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("AppDebugger", TAG, "Service started");

        // The Long.MAX_VALUE default makes the test false when lastRun was never saved, so no
        // reminder is sent before a first recorded run. For example, a lastRun four days ago is
        // below now minus 259,200,000, so the notification is posted.
        long lastRunInMillis = SharedPreferencesHelper.getLong("lastRun", Long.MAX_VALUE);
        if (lastRunInMillis < (System.currentTimeMillis() - delay))
            sendNotification();

        // This runs whether or not a notification was sent, so checks continue while the app stays
        // unused.
        setAlarm();

        Logger.d("AppDebugger", TAG, "Service stopped");
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setAlarm() {
        Intent alarmIntent = new Intent(this, CheckRecentRunService.class);
        // A fixed request code with FLAG_CANCEL_CURRENT cancels any earlier pending intent for
        // this service, so rescheduling replaces the alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getService(this, 131313, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);

        // From Android M on, setExactAndAllowWhileIdle lets the alarm fire during Doze, while
        // older versions use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + delay), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + delay), pendingIntent);
        }
        Logger.d("AppDebugger", TAG ,"Alarm set");
    }



    public void sendNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, Consts.NotificationChannels.RETURN_NOTIFICATION.getId());
        mBuilder.setContentTitle(getString(R.string.retention_push_notification_title))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.retention_push_notification_message, TextUtils.getAmountAsStringWithCommas(Consts.REWARD_RETENTION_PUSH_NOTIFICATION_AMOUNT))))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setAutoCancel(true);

        Intent intent = new Intent(this, SplashActivity.class);
        // Uses the same type and data extra keys as the push broadcast, with the reward amount
        // passed as a string in data.
        intent.putExtra("type", "return_push");
        intent.putExtra("data", String.valueOf(Consts.REWARD_RETENTION_PUSH_NOTIFICATION_AMOUNT));

        // A random request code keeps each content intent separate instead of updating one shared
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O, and re-creating one with an existing id does not
        // duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    Consts.NotificationChannels.RETURN_NOTIFICATION.getId(),
                    Consts.NotificationChannels.RETURN_NOTIFICATION.getName(),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(Consts.NotificationChannels.RETURN_NOTIFICATION.getId());
        }

        // The fixed id 1 means a new reminder replaces one still shown instead of stacking.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        FirebaseAnalyticsManager.getInstance().logNotificationEvent("return_notification_appeared");
    }

}
