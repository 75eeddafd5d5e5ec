/*
 * Posts a notification showing a random unsolved quiz question and schedules the next run.
 * IntentService calls onHandleIntent on a worker thread, so init's database and image work stays
 * off the main thread. init opens the Realm for the current database type, picks a question,
 * builds a bitmap according to its image type and hands it to showDailyQuestionNotification. That
 * method posts the bitmap with an intent that opens SplashActivity.
 */
package com.pribevel.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.pribevel.R;
import com.pribevel.activities.SplashActivity;
import com.pribevel.database.MyDatabase;
import com.pribevel.database.Question;
import com.pribevel.managers.ActionManager;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.utils.Consts;
import com.pribevel.utils.ImageUtils;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Random;

public class DailyNotificationService extends IntentService {

    private static final String TAG = "DailyNotificationService";
    private static final int NOTIFICATION_ID = 2;

    public DailyNotificationService() {
        // The string names the worker thread that IntentService creates.
        super("Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d("AppDebugger", TAG, "onHandleIntent");

        // The notification is built only when MyUtils.isAppSentToBackground returns true, but the
        // next run is scheduled either way.
        if (MyUtils.isAppSentToBackground(getApplicationContext()))
            init(getApplicationContext());

        ActionManager.scheduleDailyNotification(getApplicationContext());
    }


    public void init(Context context) {
        try {
            // The database is chosen by DataManager's current type code, so the question comes
            // from whichever set is active.
            RealmConfiguration.Builder configBuilderQuiz = MyUtils.getRealmConfigForDbTypeCode(DataManager.getInstance().getCurrentDbType().getCode());
            Realm realmQuiz = Realm.getInstance(configBuilderQuiz.build());
            Question question = MyDatabase.getInstance().getRandomUnsolvedQuestion(realmQuiz);
            // No notification is posted when the game is complete or no unsolved question is left.
            if (!MyDatabase.getInstance().isGameComplete(realmQuiz) && question != null) {
                // Image types other than the three cases below produce no notification.
                switch (question.getImageType()) {
                    case Consts.QUESTION_IMAGE_TYPE_NORMAL:
                        Bitmap bitmapUrl = ImageUtils.getBitmapFromUrl(context, question.getImageUrl());
                        showDailyQuestionNotification(context, bitmapUrl);
                        break;
                    case Consts.QUESTION_IMAGE_TYPE_EMOJI:
                        // Emoji questions render the question text itself as the picture.
                        Bitmap textBitmap = ImageUtils.textToBitmap(question.getQuestionTxt());
                        showDailyQuestionNotification(context, textBitmap);
                        // falls through to the zoomed image case
                    case Consts.QUESTION_IMAGE_TYPE_ZOOM:
                        Bitmap bitmapZoom = ImageUtils.getBitmapFromUrl(context, question.getImageUrl());
                        if (bitmapZoom!= null) {
                            // Crops a square of imageSize pixels with its top-left corner at (x,
                            // y). For x=10, y=20 and size=100, it covers columns 10 to 109 and
                            // rows 20 to 119. A square reaching past the image makes createBitmap
                            // throw, and the catch below logs it.
                            Bitmap croppedBitmap = Bitmap.createBitmap(bitmapZoom, (int)question.getZoomProps().getX(), (int)question.getZoomProps().getY(), (int)question.getZoomProps().getImageSize(), (int)question.getZoomProps().getImageSize());
                            showDailyQuestionNotification(context, croppedBitmap);
                        }
                        break;
                }
            }
            realmQuiz.close();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    private void showDailyQuestionNotification(Context context, Bitmap newImage) {
        String title = context.getString(R.string.daily_notification_question_emoji_quiz_title);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, Consts.NotificationChannels.DAILY_NOTIFICATION.getId());
        // The picture is the large icon while collapsed, and bigLargeIcon(null) hides that icon
        // when expanded so the picture is not shown twice.
        mBuilder.setContentTitle(title)
                .setContentText(context.getString(R.string.daily_notification_question_drag_down))
                .setLargeIcon(newImage)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(newImage)
                        .setSummaryText(context.getString(R.string.daily_notification_question_click_here))
                        .bigLargeIcon(null))
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("type", "daily_question");
        // A random request code keeps each content intent separate, and the type extra marks the
        // launch as coming from this notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Channel registration applies only from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    Consts.NotificationChannels.DAILY_NOTIFICATION.getId(),
                    Consts.NotificationChannels.DAILY_NOTIFICATION.getName(),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(Consts.NotificationChannels.DAILY_NOTIFICATION.getId());
        }

        // Id 2 differs from the return reminder's id, so both notifications can show together,
        // while a later daily notification replaces an earlier one.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        FirebaseAnalyticsManager.getInstance().logNotificationEvent("daily_notification_question_appeared");
    }

}
