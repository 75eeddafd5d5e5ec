/*
 * Covers the settings screens and the main screen's own actions through the app's real screens.
 * Most settings tests open SettingActivity through openSettings, act by clicking visible texts,
 * and compare the texts on screen or in a dialog with exact lists. Progress comes from playSome,
 * written straight into the current Realm before the screens read it. Private app state, such as
 * the sound pool and the firebase-iid token store, is reached by reflection. balloonTexts reads
 * every window the window manager holds, so popups outside the activity can be checked.
 */
package com.pribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribevel.activities.MainActivity;
import com.pribevel.activities.SettingActivity;
import com.pribevel.activities.SplashActivity;
import com.pribevel.database.Level;
import com.pribevel.database.MyDatabase;
import com.pribevel.database.Question;
import com.pribevel.database.Topic;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.SoundManager;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Settings (sounds, reset, statistics, about, db type) and the main screen's own actions
 * (social pages, db-type switch and its balloon, back twice to leave).
 */
public class SettingsTest extends AppTest {

    @Test
    public void soundsRowSwitchesTheSoundAndItsIcon() throws Exception {
        SettingActivity settings = openSettings();
        // Taken before any toggling, so the sounds played afterwards can be checked.
        SoundPool pool = soundPool();

        // Each click on the Sounds row flips the setting, and the row's icon follows it.
        click(settings, "Sounds");
        assertFalse(DataManager.getInstance().isSoundWork());
        assertEquals(R.drawable.ic_sound_off, rowIcon(settings));

        // Clearing the record leaves only the next tap's sound to check.
        shadowOf(pool).clearPlayed();
        // Turning sound back on plays no tap sound, because sound is still off when the tap is
        // handled.
        click(settings, "Sounds");
        assertFalse("no click sound while off", shadowOf(pool).wasResourcePlayed(R.raw.sound_tap));
        assertTrue(DataManager.getInstance().isSoundWork());
        assertEquals(R.drawable.ic_sound_on, rowIcon(settings));

        click(settings, "Sounds");
        // Sound is on now, so a tap plays the tap sound.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_tap));
    }

    @Test
    public void resetGameAsksAndOnYesClearsTheProgress() {
        SettingActivity settings = openSettings();
        Realm realm = settings.getmDbTypeRealm();
        playSome(realm);
        // 600 seconds of game time, which reset must clear.
        DataManager.getInstance().addToGameTime(600);

        click(settings, "Reset game");
        assertEquals(Arrays.asList("Reset game", "All your progress will be lost. Are you sure?", "Cancel", "Reset"),
                AppHost.dialogTexts());
        // Cancel closes the dialog and keeps the progress playSome recorded.
        AppHost.dialog().findViewById(R.id.tv_negative).performClick();
        assertNull(AppHost.dialog());
        assertEquals(5, MyDatabase.getInstance().getTotalSolvedQuestionsInGameCount(realm));

        click(settings, "Reset game");
        // Reset clears solved questions, hint counts and game time, and sets coins back to 1000.
        AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));

        assertNull(AppHost.dialog());
        assertEquals(0, MyDatabase.getInstance().getTotalSolvedQuestionsInGameCount(realm));
        assertEquals(0, MyDatabase.getInstance().getTopicRevealLetterHintCount(realm, 1));
        assertEquals(0, MyDatabase.getInstance().getTopicRemoveAnswerHintCount(realm, 2));
        assertEquals(0, DataManager.getInstance().getGameTime());
        assertEquals(1000, DataManager.getInstance().getCoinsAmount());
    }

    @Test
    public void statisticsShowEachOpenTopicTheGameTimeAndProgress() {
        SettingActivity settings = openSettings();
        Realm realm = settings.getmDbTypeRealm();
        playSome(realm);
        // Topic 3 is locked, so the statistics list only Movies and Animals.
        realm.executeTransaction(r -> r.where(Topic.class).equalTo("id", 3).findFirst().setLocked(true));
        // 3720 seconds is 62 minutes, shown as "1 hours 2 minutes".
        DataManager.getInstance().addToGameTime(3720);

        click(settings, "Statistics");

        // Movies: 2 of 8 solved, averaging (30 + 10) / 2 = 20 seconds, with 3 hints (2 letters and
        // 1 zoom out). Animals: an average of (10 + 6) / 2 = 8 seconds, with 2 hints (1 removal
        // and 1 zoom out). The last two texts are the title and the coin count.
        assertEquals(Arrays.asList(
                "Movies", "Total questions", "8", "Solved", "2", "Unsolved", "6",
                "Average time per question", "20 seconds", "Hints used", "3",
                "Zoom outs", "1", "Letters revealed", "2",
                "Animals", "Your score", "3", "Maximum score", "6",
                "Average time per question", "8 seconds", "Hints used", "2",
                "Wrong answers removed", "1", "Zoom outs", "1",
                "Time played", "1 hours 2 minutes", "Game progress", "31%",
                "Statistics", "1000"), screenTexts(settings));
    }

    @Test
    public void aboutShowsVersionPolicyAndTokenThatCopiesOnTap() throws Exception {
        SettingActivity settings = openSettings();
        click(settings, "About");
        assertEquals(Arrays.asList("Emoji Quiz", "Version 1.0.2 (4)", "Privacy policy", "https://example.com/privacy",
                "Token", "Credits", "About", "1000"), screenTexts(settings));

        // The policy link row starts a view of its address.
        click(settings, "https://example.com/privacy");
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://example.com/privacy", policy.getDataString());

        // Offline firebase-iid has no token: the row is empty and a tap copies nothing.
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The token row is empty, so the tap copies nothing and shows no toast.
        tokenRow(settings).performClick();
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getLatestToast());

        // Saved into firebase-iid's static store, which lasts beyond this test; that is why the
        // finally block deletes everything in it.
        Object store = saveToken("token-123");
        try {
            // Leaving and reopening About rebuilds the rows, so the token row reads the saved
            // token.
            settings.onBackPressed();
            AppHost.idle();
            click(settings, "About");
            assertEquals("token-123", tokenRow(settings).getText().toString());
            tokenRow(settings).performClick();
            assertEquals("token-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(settings.getString(R.string.token_copied_toast_message), ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so later tests start with no saved token.
            Method deleteAll = store.getClass().getMethod("deleteAll");
            deleteAll.setAccessible(true);
            deleteAll.invoke(store);
        }
    }

    @Test
    public void backFromAScreenOfSettingsReturnsToTheListAndFromTheListToTheMainScreen() {
        SettingActivity settings = openSettings();
        click(settings, "About");
        // Back from About stays in the same activity and returns to the list without starting a
        // new activity.
        settings.onBackPressed();
        AppHost.idle();
        assertTrue(screenTexts(settings).contains("Reset game"));
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Back from the list leaves settings and returns to the main screen.
        settings.onBackPressed();
        AppHost.idle();
        assertTrue(AppHost.follow(settings) instanceof MainActivity);
    }

    @Test
    public void switchingToHebrewStoresItAppliesItsLocaleAndRestartsWithItsData() {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        closeDialog();
        // Progress is recorded in the English data, so the sheet shows 31% for English.
        playSome(main.getmDbTypeRealm());

        AppHost.click(main.findViewById(R.id.iv_db_type));
        View sheet = AppHost.dialog().getWindow().getDecorView();
        AppHost.layout(sheet, 4000);
        assertEquals(Arrays.asList("English", "31%", "Hebrew", "0%"), AppHost.texts(sheet));

        ((View) AppHost.find(sheet, "English").getParent()).performClick(); // the current type: nothing happens
        assertNull(shadowOf(main).getNextStartedActivity());
        // Choosing Hebrew stores its code, sets the default locale and restarts from the splash
        // screen in a new, cleared task.
        click(sheet, "Hebrew");

        assertEquals("iw", DataManager.getInstance().getCurrentDbType().getCode());
        assertEquals(new Locale("iw"), Locale.getDefault());
        Intent restart = shadowOf(main).peekNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Masking keeps only the two task flags, so other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        Activity next = AppHost.follow(main);
        // Each restarted activity starts the next, and they are followed until the main screen.
        while (!(next instanceof MainActivity)) {
            next = AppHost.follow(next);
        }
        assertEquals(new Locale("iw"), next.getResources().getConfiguration().locale);
        Realm hebrew = ((MainActivity) next).getmDbTypeRealm();
        // The Hebrew data has 3 questions.
        assertEquals(3, hebrew.where(Question.class).count());
        // copyFromRealm returns a copy detached from the Realm, so calls on it leave the Realm as
        // it is.
        Question question = hebrew.copyFromRealm(hebrew.where(Question.class).findFirst());
        question.initRandomLetters(next);
        for (char letter : question.getmOriginalRandomLetters().toCharArray()) {
            // Every generated letter lies in the Hebrew Unicode block.
            assertEquals(question.getmOriginalRandomLetters(), Character.UnicodeBlock.HEBREW, Character.UnicodeBlock.of(letter));
        }
    }

    @Test
    public void settingsRowOpensTheDbTypeSheet() {
        SettingActivity settings = openSettings();
        click(settings, "Change language");
        View sheet = AppHost.dialog().getWindow().getDecorView();
        AppHost.layout(sheet, 4000);
        // A fresh run with no progress shows 0% for both.
        assertEquals(Arrays.asList("English", "0%", "Hebrew", "0%"), AppHost.texts(sheet));

        // Back closes only the sheet and leaves settings on screen.
        AppHost.dialog().onBackPressed();
        AppHost.idle();
        assertNull(AppHost.dialog());
        assertTrue(screenTexts(settings).contains("Change language"));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void aNewLanguageOfTheUserIsAnnouncedByABalloon() {
        Activity first = AppHost.launchToMain();
        String text = first.getString(R.string.your_language_added);
        // A first run shows no language balloon.
        assertEquals("not on a first run", 0, balloonTexts().stream().filter(text::equals).count());
        // An earlier version knew only Hebrew and the user played it; English is new to them.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
        // Removing "en" from the stored dbTypeDataMap and making "iw" current makes English new to
        // this user.
        JsonObject data = JsonParser.parseString(prefs.getString("generalData", null)).getAsJsonObject();
        data.getAsJsonObject("dbTypeDataMap").remove("en");
        data.addProperty("currentDbTypeCode", "iw");
        // commit writes at once, so the relaunch reads the edited data.
        prefs.edit().putString("generalData", data.toString()).commit();

        AppHost.follow(AppHost.relaunch());
        assertEquals(1, balloonTexts().stream().filter(text::equals).count());

        AppHost.follow(AppHost.relaunch());
        // The count stays at 1 over a second relaunch.
        assertEquals("announced once", 1, balloonTexts().stream().filter(text::equals).count());
    }

    @Test
    public void socialCardsOpenTheirPages() {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        closeDialog();

        main.findViewById(R.id.cv_facebook).performClick();
        // Without its app installed, the first card opens its web page; the next two cards target
        // an app package.
        assertEquals("https://www.facebook.com/100000000000000", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.cv_instagram).performClick();
        Intent instagram = shadowOf(main).getNextStartedActivity();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://www.instagram.com/_u/emojiquiz.sample", instagram.getDataString());
        main.findViewById(R.id.cv_tiktok).performClick();
        Intent tiktok = shadowOf(main).getNextStartedActivity();
        assertEquals("com.zhiliaoapp.musically", tiktok.getPackage());
        assertEquals("https://www.tiktok.com/@emojiquiz.sample", tiktok.getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once the package that card looks for is installed, the card opens its app scheme instead
        // of the web page.
        shadowOf(main.getPackageManager()).installPackage(facebook);
        main.findViewById(R.id.cv_facebook).performClick();
        assertEquals("fb://page/100000000000000", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceLeavesTheMainScreen() {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        closeDialog();

        main.onBackPressed();
        // The first back press only shows a warning toast.
        assertEquals(main.getString(R.string.click_again_to_exit_toast_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Waiting 2100 ms runs past the window, so the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse("a press after two seconds warns again", main.isFinishing());

        // A press within the window closes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    //***********************************************************
    // Helpers
    //***********************************************************

    private static SettingActivity openSettings() {
        Activity main = AppHost.launchToMain();
        closeDialog();
        main.findViewById(R.id.iv_settings).performClick();
        SettingActivity settings = (SettingActivity) AppHost.follow(main);
        // Laying out the window makes the settings list's rows exist before tests read them.
        AppHost.layout(settings.getWindow().getDecorView(), 4000);
        return settings;
    }

    private static void closeDialog() {
        // Not every launch shows a dialog, hence the null check.
        if (AppHost.dialog() != null) {
            AppHost.dialog().dismiss();
        }
    }

    /**
     * Two Movies questions solved with hints, 3 points in Animals (MC) with two hints, its two
     * levels played at 10 and 6 seconds a question.
     */
    private static void playSome(Realm realm) {
        // Levels 1 and 2 of topic 2 are added before the transaction below looks them up.
        MyDatabase.getInstance().addLevel(realm, 2, 1);
        MyDatabase.getInstance().addLevel(realm, 2, 2);
        realm.executeTransaction(r -> {
            Question first = r.where(Question.class).equalTo("topicId", 1).equalTo("id", 1).findFirst();
            first.setStatus(2);
            first.addTime(30);
            first.revealLetter();
            first.revealLetter();
            first.setImageZoomOutHint(true);
            Question second = r.where(Question.class).equalTo("topicId", 1).equalTo("id", 2).findFirst();
            second.setStatus(2);
            second.addTime(10);
            Level level = r.where(Level.class).equalTo("topicId", 2).equalTo("levelNum", 1).findFirst();
            level.setScore(3);
            level.setAvgTimeForQuestion(10);
            r.where(Level.class).equalTo("topicId", 2).equalTo("levelNum", 2).findFirst().setAvgTimeForQuestion(6);
            level.increaseRemoveAnswerHintCount();
            level.increaseZoomOutHintCount();
        });
    }

    private static List<String> screenTexts(Activity activity) {
        // Layout runs first, so the list rows exist before their texts are read.
        AppHost.layout(activity.getWindow().getDecorView(), 4000);
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    private static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
        // Laying out again measures the views of whatever the click showed.
        AppHost.layout(activity.getWindow().getDecorView(), 4000);
    }

    /** Clicks the nearest clickable view around the text, as a tap on it does. */
    private static void click(View root, String text) {
        View view = AppHost.find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + AppHost.texts(root));
        }
        // Climbs to the first ancestor with a click listener, the view a real tap on the text
        // reaches.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        AppHost.click(view);
    }

    private static int rowIcon(Activity activity) {
        AppHost.layout(activity.getWindow().getDecorView(), 4000);
        RecyclerView rows = activity.findViewById(R.id.rv_settings);
        // The row at position 0 is the Sounds row.
        ImageView icon = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon);
        // Returns the resource id the drawable was created from, comparable with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static TextView tokenRow(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.rv_about);
        // The row at position 5 holds the token text.
        return rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_txt);
    }

    private static SoundPool soundPool() throws ReflectiveOperationException {
        Field field = SoundManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        // The private pool exists only after init, so init runs when the field is still null.
        if (field.get(SoundManager.getInstance()) == null) {
            SoundManager.getInstance().init(RuntimeEnvironment.getApplication());
        }
        return (SoundPool) field.get(SoundManager.getInstance());
    }

    /** Puts a token where firebase-iid keeps the one the server issued; returns its store. */
    private static Object saveToken(String token) throws ReflectiveOperationException {
        Field storeField = FirebaseInstanceId.class.getDeclaredField("store");
        storeField.setAccessible(true);
        // A static field, so the store is shared by every test in the process.
        Object store = storeField.get(null);
        Method save = store.getClass().getMethod("saveToken", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        save.invoke(store, "", RuntimeEnvironment.getApplication().getString(R.string.gcm_defaultSenderId), "*", token, "4");
        return store;
    }

    private static List<String> balloonTexts() {
        // Reads the views of every window the window manager holds, including windows outside any
        // activity.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<String> texts = new ArrayList<>();
        for (View view : windows.getViews()) {
            texts.addAll(AppHost.texts(view));
        }
        return texts;
    }
}
