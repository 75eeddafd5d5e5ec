/*
 * Checks the app's background entry points under Robolectric: the daily-question alarm and its
 * IntentService, the return-reminder service, coin push messages, and the extras a push hands to
 * the splash screen. It also checks that each activity opens on its own layout. Alarms,
 * notifications, started services and running processes are read or set through Robolectric
 * shadows, so the tests fire alarms and run services by hand. startedService drains the queue of
 * started services on each call, so a test calls it once to clear earlier starts before the step
 * whose start it wants to see.
 */
package com.pribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.pribevel.activities.CoinsActivity;
import com.pribevel.activities.DailyChallengeActivity;
import com.pribevel.activities.GameActivity;
import com.pribevel.activities.InviteFriendActivity;
import com.pribevel.activities.MainActivity;
import com.pribevel.activities.SettingActivity;
import com.pribevel.activities.SplashActivity;
import com.pribevel.database.Question;
import com.pribevel.helpers.SharedPreferencesHelper;
import com.pribevel.managers.DataManager;
import com.pribevel.notifications.MyFirebaseMessagingService;
import com.pribevel.receiver.DailyNotificationReceiver;
import com.pribevel.service.CheckRecentRunService;
import com.pribevel.service.DailyNotificationService;
import com.pribevel.utils.MyUtils;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The daily question alarm, the return reminder, push messages and the splash's launch extras.
 */
public class NotificationsTest extends AppTest {

    /**
     * A day in milliseconds, 86,400,000; alarm delays are checked against multiples of it.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The application context, through which every started service and posted notification is
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dailyAlarmReachesTheServiceWhichPostsTheQuestionOnlyInTheBackground() {
        Activity splash = AppHost.launch();
        ScheduledAlarm alarm = onlyAlarm(splash);
        assertEquals(DailyNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The first alarm is set for 18:00, so it lies more than zero and at most one day ahead.
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= DAY);
        AppHost.follow(splash);

        // In the foreground the service posts nothing but sets the next day's alarm.
        runDailyService(splash, alarm);
        assertTrue(notifications().isEmpty());
        // The service's reschedule must now be the single alarm left on the application's alarm
        // manager.
        alarm = onlyAlarm(app);

        // The question is picked at random: leave only emoji questions (type 3) to pick, since
        // an image question's picture can't be fetched here.
        Realm realm = Realm.getInstance(MyUtils.getRealmConfigForDbTypeCode("en").build());
        realm.beginTransaction();
        for (Question question : realm.where(Question.class).findAll()) {
            // Every non-emoji question gets status 2, so only type 3 questions remain to be
            // picked.
            if (question.getImageType() != 3) {
                question.setStatus(2);
            }
        }
        realm.commitTransaction();
        // Reporting the app's process as cached makes the service see the app as being in the
        // background, so this time it posts.
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        runDailyService(app, alarm);
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("1", notification.getChannelId());
        assertEquals(app.getString(R.string.daily_notification_question_emoji_quiz_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(MyUtils.getScreenWidth(), picture.getWidth());
        assertEquals(MyUtils.getScreenWidth() / 2, picture.getHeight());

        // The tap intent carries type daily_question and, once started, ends on the main screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("daily_question", tap.getStringExtra("type"));
        assertTrue(AppHost.follow(AppHost.start(tap)) instanceof MainActivity);

        // A finished game has no question to ask.
        realm.beginTransaction();
        for (Question question : realm.where(Question.class).findAll()) {
            question.setStatus(2);
        }
        realm.commitTransaction();
        // cancelAll clears the earlier notification, so an empty list afterwards means nothing new
        // was posted.
        notificationManager().cancelAll();
        runDailyService(app, onlyAlarm(app));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void returnReminderAfterThreeDaysGrants300CoinsOnTap() {
        Activity splash = AppHost.launch();
        // Launching starts the check service. The first direct run, with no long absence recorded,
        // posts nothing.
        assertNotNull(startedService(CheckRecentRunService.class));

        Robolectric.buildService(CheckRecentRunService.class).create();
        assertTrue(notifications().isEmpty());

        // lastRun is moved back three days and one minute, past the threshold, so the next create
        // posts on channel 2.
        SharedPreferencesHelper.putLong("lastRun", System.currentTimeMillis() - 3 * DAY - 60000);
        ServiceController<CheckRecentRunService> check = Robolectric.buildService(CheckRecentRunService.class).create();
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("2", notification.getChannelId());

        // The service sets its own alarm three days on, which starts it again.
        ScheduledAlarm alarm = onlyAlarm(check.get());
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The alarm is three days after the service ran. Measured now, it falls between 3 days
        // minus the one minute the test allows for elapsed time and 3 days.
        assertTrue(wait > 3 * DAY - 60000 && wait <= 3 * DAY);
        shadowOf((AlarmManager) check.get().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        assertNotNull(startedService(CheckRecentRunService.class));

        AppHost.follow(splash);
        int coins = DataManager.getInstance().getCoinsAmount();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the reminder adds exactly 300 coins to the balance read just before.
        assertTrue(AppHost.follow(AppHost.start(tap)) instanceof MainActivity);
        assertEquals(coins + 300, DataManager.getInstance().getCoinsAmount());
    }

    @Test
    public void pushOfCoinsGrantsThemWithTheDialogOnTheOpenScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppHost.idle();
        // The main screen is built from the intent the splash started, as on a real launch.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        AppHost.idle();
        Activity main = screen.get();
        // The finished splash is destroyed, as on a device, so only the main screen listens.
        splash.pause().stop().destroy();
        int coins = DataManager.getInstance().getCoinsAmount();
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // A message with no type grants nothing.
        messaging.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("data", "50").build());
        AppHost.idle();
        assertEquals(coins, DataManager.getInstance().getCoinsAmount());

        messaging.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", "coins").addData("data", "50").build());
        AppHost.idle();
        assertEquals(coins + 50, DataManager.getInstance().getCoinsAmount());
        // A coins message adds its data value, 50, and the open screen shows the dialog formatted
        // with it.
        assertTrue(AppHost.dialogTexts().contains(String.format(main.getString(R.string.got_coins_from_push_dialog_message), 50)));

        // Under the coins screen the main screen is stopped; only the screen in front grants them.
        AppHost.click(main.findViewById(R.id.iv_coins));
        AppHost.follow(main);
        screen.pause().stop();
        int shown = ShadowDialog.getShownDialogs().size();
        messaging.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", "coins").addData("data", "30").build());
        AppHost.idle();
        // 50 + 30 = 80 in all. The stopped main screen behind the coins screen adds nothing and
        // shows no dialog, so exactly one new dialog appears.
        assertEquals(coins + 80, DataManager.getInstance().getCoinsAmount());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void splashActsOnTheLaunchExtrasOfAPush() {
        AppHost.launchToMain();

        // Each call feeds one set of extras to a fresh splash and checks the first activity it
        // starts. Screen 12 opens coins, 13 opens the game, 11 opens nothing and 5 opens the main
        // screen.
        assertEquals(CoinsActivity.class.getName(), startedFromSplash("screen", "12").getComponent().getClassName());
        assertEquals(GameActivity.class.getName(), startedFromSplash("screen", "13").getComponent().getClassName());
        assertNull(startedFromSplash("screen", "11"));
        assertEquals(MainActivity.class.getName(), startedFromSplash("screen", "5").getComponent().getClassName());

        // The main screen first, then the page over it.
        Activity splash = AppHost.start(splashIntent("web", "https://example.com/news"));
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/news", web.getDataString());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        int coins = DataManager.getInstance().getCoinsAmount();
        // A coins push grants its 70 and continues to the main screen.
        assertEquals(MainActivity.class.getName(), startedFromSplash("coins", "70").getComponent().getClassName());
        assertEquals(coins + 70, DataManager.getInstance().getCoinsAmount());
    }

    @Test
    public void everyActivityOpensOnItsOwnLayout() {
        AppHost.launchToMain();
        // Dialogs shown so far are counted so that only those from the activities built below are
        // checked at the end.
        int dialogs = ShadowDialog.getShownDialogs().size();

        for (Class<? extends AppCompatActivity> type : Arrays.asList(SplashActivity.class, MainActivity.class,
                GameActivity.class, CoinsActivity.class, SettingActivity.class, InviteFriendActivity.class,
                DailyChallengeActivity.class)) {
            AppCompatActivity activity = Robolectric.buildActivity(type).setup().get();
            AppHost.idle();
            // The first child of the content frame is the activity's inflated layout.
            View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(type.getSimpleName(), root.isShown());
            if (type == SplashActivity.class || type == DailyChallengeActivity.class) {
                assertTrue(AppHost.texts(root).contains(activity.getString(R.string.app_name)));
                // With no screen in a fragment, back leaves the activity.
                activity.onBackPressed();
                assertTrue(type.getSimpleName(), activity.isFinishing());
            } else {
                assertNotNull(type.getSimpleName(), activity.getSupportFragmentManager().findFragmentById(R.id.fragment));
            }
        }
        // None of the new dialogs may show the termination or navigate-out messages.
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            List<String> texts = AppHost.texts(dialog.getWindow().getDecorView());
            assertFalse(texts.toString(), texts.contains(app.getString(R.string.app_termination_dialog_message))
                    || texts.contains(app.getString(R.string.navigate_out_dialog_message)));
        }
    }

    private static ScheduledAlarm onlyAlarm(Context context) {
        // The test fails unless exactly one alarm is scheduled on that context's alarm manager.
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    /** Fires the daily alarm set through the context's alarm manager and runs the service it starts. */
    private void runDailyService(Context context, ScheduledAlarm alarm) {
        // This drains earlier service starts so the lookup below sees only the start the alarm
        // causes.
        startedService(DailyNotificationService.class);
        // Firing the alarm sends its broadcast. Idling delivers it to the receiver, which starts
        // the service.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        AppHost.idle();
        Intent start = startedService(DailyNotificationService.class);
        assertNotNull(start);
        // The service is built from that very intent and given one start command, as the system
        // would deliver it.
        DailyNotificationService service = Robolectric.buildIntentService(DailyNotificationService.class, start)
                .create().startCommand(0, 1).get();
        // An IntentService handles its intent on its own worker looper.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    /** Of the services started since the last call, the start of the given one, or null. */
    private Intent startedService(Class<?> type) {
        Intent found = null;
        // The loop reads until the queue is empty, so every start since the last call is consumed
        // and the last matching one wins. Starts without a component are ignored.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                found = intent;
            }
        }
        return found;
    }

    private void setAppImportance(int importance) {
        // The shadow's process list is replaced with this single entry for the app's own package.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    private Intent splashIntent(String type, String data) {
        return new Intent(app, SplashActivity.class).putExtra("type", type).putExtra("data", data);
    }

    private Intent startedFromSplash(String type, String data) {
        // Returns the first activity the splash started, or null if it started none.
        return shadowOf(AppHost.start(splashIntent(type, data))).getNextStartedActivity();
    }
}
