package com.pribevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.functions.FirebaseFunctions;
import com.pribevel.activities.MainActivity;
import com.pribevel.app.MyApplication;
import com.pribevel.database.MyDatabase;
import com.pribevel.managers.ActionManager;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.ExceptionManager;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.managers.GameData;
import com.pribevel.managers.GeneralManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.DialogUtils;
import com.pribevel.widgets.ComplexPreferences;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as its users do, with Robolectric as the host: from the launcher activity, following
 * each activity the app starts.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the launcher activity of the merged manifest and drives the main looper. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        ActivityController<Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(next);
    }

    /**
     * Forgets the app's process-wide state after a test, as a new process would: the singletons
     * and static dialogs of the app, and the default Firebase app.
     */
    public static void reset() {
        for (Class<?> type : new Class<?>[]{MyApplication.class, MyDatabase.class, PurchasesManager.class,
                FirebaseAnalyticsManager.class, GeneralManager.class, DataManager.class, SoundManager.class,
                GameData.class, NavigationManager.class, ActionManager.class, ExceptionManager.class,
                ComplexPreferences.class, DialogUtils.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        FirebaseApp.clearInstancesForTest();
        // The receivers of earlier activities, never destroyed, go with the process.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        System.clearProperty("firestore.root");
        // The stand-ins' switches and records.
        AdRequest.failLoads = false;
        RewardedVideoAd.failLoads = false;
        FirebaseFunctions.receivedCalls.clear();
    }

    /**
     * Serves a copy of the sample server data from a new folder, with each pair of texts
     * (old, new) replaced in General/generalData.json; returns the folder.
     */
    public static File serveServerData(String... replacements) throws IOException {
        File root = Files.createTempDirectory("server-data").toFile();
        File general = new File(root, "General");
        general.mkdirs();
        for (File file : new File("stubs/server-data/General").listFiles()) {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (int i = 0; file.getName().equals("generalData.json") && i < replacements.length; i += 2) {
                json = json.replace(replacements[i], replacements[i + 1]);
            }
            Files.write(new File(general, file.getName()).toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("firestore.root", root.getPath());
        return root;
    }

    /** Starts the app's process again on the same data, as a later launch does. */
    public static Activity relaunch() {
        reset();
        RuntimeEnvironment.getApplication().onCreate();
        return launch();
    }

    /** Launches the app and follows it until the main screen is up. */
    public static Activity launchToMain() {
        Activity activity = launch();
        while (!(activity instanceof MainActivity)) {
            activity = follow(activity);
        }
        return activity;
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts that the dialog shown last holds. */
    public static List<String> dialogTexts() {
        Dialog dialog = dialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Drives the main looper through the given time, as it passes for timers and animations. */
    public static void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Lays a screen out 1080 pixels wide and the given height, so that its lists bind their rows. */
    public static void layout(View root, int height) {
        idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
        idle();
    }

    /** The first text view under a view that shows the given text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and lets the main looper run what the click posted. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
