/*
 * Drives the coins screen end to end under Robolectric. Each test launches the app to the main
 * screen and clicks a view that starts CoinsActivity. It then builds that activity from the
 * started intent and lays it out tall enough for every recycler row to bind. The coins field holds
 * the controller of the screen under test, so openCoins or coinsStartedBy must run before row,
 * header, addedCoins, comeBack or layout, which all read it. Balances are checked through the
 * DataManager singleton from the 1000 coins a fresh launch shows. The daily coins tests relaunch
 * the app on prepared server data folders to vary the reward table and the stored streak.
 */
package com.pribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.pribevel.activities.CoinsActivity;
import com.pribevel.activities.GameActivity;
import com.pribevel.activities.MainActivity;
import com.pribevel.dialogs.DailyCoinsDialog;
import com.pribevel.managers.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * Coins (job 5): the coins screen and its rows, free coins, social rewards and the daily coins.
 */
public class CoinsTest extends AppTest {

    /**
     * Controller of the coins screen under test; each coinsStartedBy call replaces it, so an
     * earlier screen can no longer be reached through it.
     */
    private ActivityController<CoinsActivity> coins;

    @Test
    public void coinsIconsAndHeaderCoinsOpenTheScreenWithTheRowsGeneralManagerBuilds() throws Exception {
        Activity main = mainScreen();
        // Each entry point is checked only by the intent it starts; the screen itself is built
        // once, from the main screen's icon, further down.
        main.findViewById(R.id.iv_get_coins).performClick();
        assertEquals(CoinsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.cv_start).performClick();
        // The play card leads to the game screen, whose header coin count is the second entry
        // point checked here.
        Activity game = AppHost.follow(main);
        assertTrue(game instanceof GameActivity);
        game.findViewById(R.id.tv_coins).performClick();
        assertEquals(CoinsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        openCoins(main, R.id.iv_coins);

        // Rows in order from top to bottom: our games, the paid packs with their prices, then the
        // free coins rows. The video and social rows show their reward and the word coins on two
        // lines, hence the line breaks.
        assertEquals(List.of("Our games", "Download Word Game", "300 coins",
                "Purchases", "Premium", "No ads, no waiting between levels and 2000 coins", "2.99$",
                "600 coins", "0.99$", "5,000 coins", "3.99$", "11,000 coins", "9.99$", "25,000 coins", "19.99$",
                "Free coins", "Watch a video", "60\ncoins", "Rate us",
                "Like us on Facebook", "500\ncoins", "Follow us on Instagram", "500\ncoins",
                "Follow us on TikTok", "500\ncoins"), AppHost.texts(coins.get().findViewById(R.id.rv_get_coins)));
        // The header shows the balance a fresh launch starts with.
        assertEquals("1000", header());
    }

    @Test
    public void socialRowsGrantFiveHundredOnceAndStillOpenTheirPages() throws Exception {
        Activity main = mainScreen();
        // The share row is absent from the first test's list and only appears once this package is
        // installed, so the loop can cover it along with the three social rows.
        install("com.whatsapp");
        openCoins(main, R.id.iv_coins);
        // Running balance: it gains 500 only on the first click of each row, so after the four
        // rows it reaches 1000 + 4 × 500 = 3000.
        int expected = 1000;
        for (String[] social : new String[][]{
                {"Like us on Facebook", "https://www.facebook.com/100000000000000"},
                {"Follow us on Instagram", "http://www.instagram.com/_u/emojiquiz.sample"},
                {"Follow us on TikTok", "https://www.tiktok.com/@emojiquiz.sample"},
                {"Share on WhatsApp", null}}) {
            // Two clicks per row: the second proves the reward is not paid again, while the page
            // still opens each time.
            for (int click = 0; click < 2; click++) {
                row(social[0]).performClick();
                if (click == 0) {
                    expected += 500;
                }
                assertEquals(social[0], expected, DataManager.getInstance().getCoinsAmount());
                Intent page = shadowOf(coins.get()).getNextStartedActivity();
                // Rows with a page check the address they open; the share row has none and instead
                // checks a send intent aimed at the messaging package with the invitation text.
                if (social[1] != null) {
                    assertEquals(social[1], page.getDataString());
                } else {
                    assertEquals(Intent.ACTION_SEND, page.getAction());
                    assertEquals("com.whatsapp", page.getPackage());
                    assertTrue(page.getStringExtra(Intent.EXTRA_TEXT).startsWith("Come play Emoji Quiz with me!"));
                }
                // After the return the row shows only its title, so the reward badge is gone once
                // it has been paid.
                comeBack();
                assertEquals(List.of(social[0]), AppHost.texts(row(social[0])));
            }
            // The added-coins label shows the last single reward, not the running total.
            assertEquals("+500", addedCoins());
            assertEquals(String.valueOf(expected), header());
        }
    }

    @Test
    public void videoRowGrantsSixtyAndOffersAnotherVideo() throws Exception {
        Activity main = mainScreen();
        openCoins(main, R.id.iv_coins);
        // The offer text is formatted with the 60-coin reward, the same way the dialog formats it.
        String offer = main.getString(R.string.ask_for_new_video_ad_dialog_message, 60);

        row("Watch a video").performClick();
        // Three seconds of idling lets the video flow finish before the balance is read: 1000 + 60
        // = 1060.
        AppHost.idleFor(Duration.ofSeconds(3));
        assertEquals(1060, DataManager.getInstance().getCoinsAmount());
        assertEquals("+60", addedCoins());
        assertEquals("1060", header());
        assertTrue(AppHost.dialogTexts().contains(offer));

        // Accepting the offer plays another video, 1060 + 60 = 1120, and the same offer comes back
        // afterwards.
        AppHost.dialog().findViewById(R.id.tv_positive).performClick();
        AppHost.idleFor(Duration.ofSeconds(3));
        assertEquals(1120, DataManager.getInstance().getCoinsAmount());
        assertEquals("1120", header());
        assertTrue(AppHost.dialogTexts().contains(offer));
        // Declining closes the dialog with no further reward.
        AppHost.dialog().findViewById(R.id.tv_negative).performClick();
        assertNull(AppHost.dialog());
    }

    @Test
    public void videoFallsBackToAudienceNetworkThenTellsThatNoVideoLoads() throws Exception {
        // With the first ad network's loads failing, the first video can only come from the
        // fallback network.
        AdRequest.failLoads = true;
        Activity main = mainScreen();
        openCoins(main, R.id.iv_coins);

        row("Watch a video").performClick();
        // The fallback is made to fail only after the click, so the first video still pays and
        // only later loads fail.
        RewardedVideoAd.failLoads = true;
        AppHost.idleFor(Duration.ofSeconds(1));
        // One reward, from the fallback video.
        assertEquals(1060, DataManager.getInstance().getCoinsAmount());

        AppHost.dialog().findViewById(R.id.tv_positive).performClick();
        AppHost.idleFor(Duration.ofSeconds(1));
        // The second request pays nothing, so the balance stays at 1060 and the failure message is
        // shown.
        assertEquals(1060, DataManager.getInstance().getCoinsAmount());
        assertTrue(AppHost.dialogTexts().contains(main.getString(R.string.fail_to_reload_video_ad_dialog_message)));
    }

    @Test
    public void ourAppIsClaimedOnceAfterItIsInstalled() throws Exception {
        Activity main = mainScreen();
        openCoins(main, R.id.iv_coins);

        // Claiming before the app is installed pays nothing; clicking the row itself opens the
        // app's store page instead.
        row("Download Word Game").findViewById(R.id.cv_claim).performClick();
        assertEquals(1000, DataManager.getInstance().getCoinsAmount());
        row("Download Word Game").performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wordgame",
                shadowOf(coins.get()).getNextStartedActivity().getDataString());

        // Once the app is installed and the user is back on the screen, the row's title drops the
        // download wording, so it is looked up by the shorter text.
        install("com.example.wordgame");
        comeBack();
        row("Word Game").findViewById(R.id.cv_claim).performClick();
        AppHost.idleFor(Duration.ofSeconds(3));
        // 1000 + 300 = 1300 once the claim has settled.
        assertEquals(1300, DataManager.getInstance().getCoinsAmount());
        assertEquals("+300", addedCoins());
        assertEquals("1300", header());
        // After the claim the row keeps only its title, with the claim button's text gone.
        assertEquals(List.of("Word Game"), AppHost.texts(row("Word Game")));

        // Destroying and reopening the screen shows that the claim is remembered, not only hidden
        // in one instance.
        coins.pause().stop().destroy();
        openCoins(main, R.id.iv_coins);
        assertEquals(List.of("Word Game"), AppHost.texts(row("Word Game")));
    }

    @Test
    public void unpaidPacksGrantNothingAndRankUsOpensTheStoreOnce() throws Exception {
        Activity main = mainScreen();
        openCoins(main, R.id.iv_coins);

        // Neither the pack nor premium completes a purchase here, so the balance and the premium
        // flag stay unchanged and premium still shows its price.
        row("600 coins").performClick();
        AppHost.click(row("Premium"));
        assertEquals(1000, DataManager.getInstance().getCoinsAmount());
        assertFalse(DataManager.getInstance().isPremium());
        assertTrue(AppHost.texts(row("Premium")).contains("2.99$"));

        // Rate us opens the app's listing through the store app's package.
        row("Rate us").performClick();
        Intent store = shadowOf(coins.get()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.pribevel.emojiquiz", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        // A second later the row is gone, and it is still gone on a new screen, so the store is
        // offered once.
        AppHost.idleFor(Duration.ofSeconds(1));
        assertNull(row("Rate us"));
        openCoins(main, R.id.iv_coins);
        assertNull(row("Rate us"));
    }

    @Test
    public void backClosesTheScreenOrGoesToMainWhenAPushOpenedIt() {
        // A launcher intent with push extras that make the splash screen go straight to the coins
        // screen.
        Intent push = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra("type", "screen");
        push.putExtra("data", "12");
        Activity splash = AppHost.start(push);
        coinsStartedBy(splash);
        // Opened from a push, back finishes the screen and also starts the main screen.
        coins.get().findViewById(R.id.iv_back).performClick();
        assertTrue(coins.get().isFinishing());
        Activity main = AppHost.follow(coins.get());
        assertTrue(main instanceof MainActivity);

        openCoins(main, R.id.iv_coins);
        // Opened from the main screen, back only finishes and starts nothing.
        coins.get().onBackPressed();
        assertTrue(coins.get().isFinishing());
        assertNull(shadowOf(coins.get()).getNextStartedActivity());
    }

    @Test
    public void firstDailyCoinsFollowTheWelcomeAndComeOnceADay() {
        AppHost.launchToMain();
        // A fresh launch shows the welcome dialog first; its OK button brings up the daily coins
        // dialog.
        AppHost.dialog().findViewById(R.id.cv_ok).performClick();
        assertTrue(AppHost.dialog() instanceof DailyCoinsDialog);
        assertEquals(List.of("Free coins", "Day 1", "+20", "Day 2", "+40", "Day 3", "+60", "Day 4", "+80",
                "Day 5", "+100", "Day 6", "+150", "Day 7", "+200", "OK"), dailyDialogTexts());

        // Day 1 of the default table pays 20, so the balance becomes 1020 and the dialog closes.
        AppHost.dialog().findViewById(R.id.cv_collect).performClick();
        assertNull(AppHost.dialog());
        assertEquals(1020, DataManager.getInstance().getCoinsAmount());

        // A relaunch on the same day shows no dialog.
        AppHost.follow(AppHost.relaunch());
        assertNull(AppHost.dialog());
    }

    @Test
    public void dailyCoinsStreakRulesPayTheServersRewards() throws Exception {
        // Server data whose default reward table is swapped for a second list, so every payout
        // checked below comes from that list: day 1 pays 5, for 1005.
        File root = AppHost.serveServerData("[20, 40, 60, 80, 100, 150, 200]", "[5, 10, 15, 25, 35, 50, 70]");
        AppHost.launchToMain();
        AppHost.dialog().findViewById(R.id.cv_ok).performClick();
        AppHost.dialog().findViewById(R.id.cv_collect).performClick();
        assertEquals(1005, DataManager.getInstance().getCoinsAmount());

        // {stored day, days since the last collection, reward (-1: no dialog), next stored day}
        for (int[] streak : new int[][]{{1, 0, -1, 1}, {3, 1, 25, 4}, {3, 2, 5, 1}, {6, 1, 70, 0}, {0, 0, -1, 0}}) {
            // Worked rows: {3, 1, 25, 4} has stored day 3 and was collected yesterday, so the
            // streak goes on, pays the fourth entry, 25, and stores 4. {3, 2, 5, 1} skipped a day,
            // so it restarts at the first entry, 5. {6, 1, 70, 0} pays the seventh entry and wraps
            // to 0. Rows collected today show no dialog.
            DataManager.getInstance().setDailyCoinsCurrentDay(streak[0]);
            Calendar lastCollect = Calendar.getInstance();
            lastCollect.add(Calendar.DATE, -streak[1]);
            DataManager.getInstance().setDailyCoinsLastDateCollect(lastCollect);
            int before = DataManager.getInstance().getCoinsAmount();

            // The stored day and date must be set before the relaunch, which reads them afresh.
            relaunchOn(root);
            if (streak[2] < 0) {
                assertNull(AppHost.dialog());
                continue;
            }
            assertTrue(dailyDialogTexts().contains("+" + streak[2]));
            // A kept streak shows the stored number of days as checked; a broken one shows none.
            assertEquals("days checked", streak[1] == 1 ? streak[0] : 0, checkedDays());
            AppHost.dialog().findViewById(R.id.cv_collect).performClick();
            assertEquals(before + streak[2], DataManager.getInstance().getCoinsAmount());
            assertEquals(streak[3], DataManager.getInstance().getDailyCoinsCurrentDay());
        }

        // The same data with the daily coins switch turned off, so even a kept streak from
        // yesterday shows no dialog.
        File hidden = AppHost.serveServerData("\"showDailyCoins\": true", "\"showDailyCoins\": false");
        DataManager.getInstance().setDailyCoinsCurrentDay(2);
        DataManager.getInstance().setDailyCoinsLastDateCollect(yesterday());
        relaunchOn(hidden);
        assertNull(AppHost.dialog());
    }

    /**
     * The current time moved back one day, a collection date that keeps the streak going.
     */
    private static Calendar yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return calendar;
    }

    /** A later launch of the app on the server data in the given folder, up to the main screen. */
    private static void relaunchOn(File root) {
        // The reset comes before onCreate runs again, so startup work reruns against the folder
        // named by the property, as a new launch would.
        AppHost.reset();
        System.setProperty("firestore.root", root.getPath());
        RuntimeEnvironment.getApplication().onCreate();
        AppHost.follow(AppHost.launch());
    }

    private static List<String> dailyDialogTexts() {
        View decor = AppHost.dialog().getWindow().getDecorView();
        // Measures the dialog at 1080 px wide and up to 5000 px tall and lays it out, so the day
        // list binds all its rows before their texts are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        return AppHost.dialogTexts();
    }

    private static int checkedDays() {
        RecyclerView days = AppHost.dialog().findViewById(R.id.rv_daily_coins_days);
        int checked = 0;
        // Counts only the day rows that are attached, so the dialog must already be laid out;
        // dailyDialogTexts does that first.
        for (int i = 0; i < days.getChildCount(); i++) {
            checked += days.getChildAt(i).findViewById(R.id.layout_checked).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return checked;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package with the shadow package manager makes the app see it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The user comes back to the coins screen from the page or store it opened. */
    private void comeBack() {
        // The lifecycle of a return from another app: pause and stop, then restart, start and
        // resume, followed by idling so the screen's refresh work runs.
        coins.pause().stop().restart().start().resume();
        AppHost.idle();
    }
    private String addedCoins() {
        return ((TextView) coins.get().findViewById(R.id.tv_add_remove_coins)).getText().toString();
    }

    private String header() {
        return ((TextView) coins.get().findViewById(R.id.tv_coins)).getText().toString();
    }

    /** Clicks the view that opens the coins screen and starts the activity it started. */
    private CoinsActivity openCoins(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return coinsStartedBy(from);
    }

    private CoinsActivity coinsStartedBy(Activity from) {
        // Builds the screen from the intent the given activity started last; setup drives it
        // through create, start and resume.
        coins = Robolectric.buildActivity(CoinsActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        AppHost.idle();
        layout();
        return coins.get();
    }

    /** Lays the screen out tall enough for every row to bind. */
    private void layout() {
        // 20000 px of height, enough for every row to bind at once.
        AppHost.layout(coins.get().getWindow().getDecorView(), 20000);
    }

    private View row(String text) {
        // The screen is laid out again first because the list may have changed since the last
        // lookup. Returns null when no attached row shows the text, which the rate-us checks rely
        // on.
        layout();
        RecyclerView list = coins.get().findViewById(R.id.rv_get_coins);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Launches the app to the main screen, which fills in the store prices from a background task. */
    private static Activity mainScreen() throws InterruptedException {
        Activity main = AppHost.launchToMain();
        // Polls for up to 200 × 10 ms = 2 s until the unlock_topic product is known, so the price
        // rows are filled before the coins screen opens.
        for (int i = 0; i < 200 && !DataManager.getInstance().isIAPExists("unlock_topic"); i++) {
            Thread.sleep(10);
        }
        return main;
    }
}
