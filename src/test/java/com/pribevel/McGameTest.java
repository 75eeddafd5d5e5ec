/*
 * Drives the multiple-choice game through its real screens under Robolectric, starting each test
 * with openAnimals and tapping views through AppHost rather than calling game code directly. The
 * helpers below lay the window out and then find rows, answer cards and hint rows by their shown
 * texts. Results are read back from the shown dialogs, from DataManager's coin count and from
 * MyDatabase's level records in the game's Realm. Coin sums in the assertions start from 1000, the
 * balance a fresh player has here. readWaitAsALaterLaunch overwrites the retry wait in Consts for
 * each test that opens the topic, and putBackTheWait restores it after every test so no wait leaks
 * into the next one.
 */
package com.pribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pribevel.activities.BaseActivity;
import com.pribevel.activities.CoinsActivity;
import com.pribevel.customViews.ZoomView;
import com.pribevel.database.MyDatabase;
import com.pribevel.dialogs.ChooseHintDialog;
import com.pribevel.dialogs.LevelUnlockedDialog;
import com.pribevel.dialogs.McLevelFinishedDialog;
import com.pribevel.dialogs.RetryMcLevelDialog;
import com.pribevel.fragments.McFragment;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.GameData;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.utils.Consts;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import sun.misc.Unsafe;

/**
 * The multiple-choice game, played from the main screen: the Animals topic (type 2) of the sample
 * data, its levels, answers, hints, the level-finished, level-unlocked, retry and quit dialogs.
 */
public class McGameTest extends AppTest {

    /** The right answers of the sample questions and of the ones these tests add. */
    private static final List<String> RIGHT = Arrays.asList("ELEPHANT", "PENGUIN", "GIRAFFE", "OCTOPUS",
            "KANGAROO", "BAT", "TURTLE", "FROG", "BEE", "SNAKE", "WHALE", "SNAIL", "DOLPHIN", "PIG");
    /** Level 2 gets 5 questions, levels 3 and 4 get 3 each. */
    private static final String MORE_LEVELS = question(7, 2, "TURTLE") + question(8, 2, "FROG")
            + question(9, 3, "BEE") + question(10, 3, "SNAKE") + question(11, 3, "WHALE")
            + question(12, 4, "SNAIL") + question(13, 4, "DOLPHIN") + question(14, 4, "PIG");

    /**
     * The game screen opened by openAnimals. Every helper that lays out or searches the screen
     * reads it, so those helpers need openAnimals to have run first.
     */
    private BaseActivity game;
    /**
     * The retry wait as read at first launch, saved by readWaitAsALaterLaunch. It stays null until
     * then, which tells putBackTheWait there is nothing to restore.
     */
    private long[] waitAtFirstLaunch;

    /**
     * Plays all three questions of level 1 right, checking that the counter moves after each
     * answer. It then doubles the reward, checks that the stored best score is 3, and checks that
     * a perfect level opens again at once.
     */
    @Test
    public void perfectLevelFromTheMainScreenPaysAndDoublesUp() {
        openAnimals();
        assertTrue(screen().toString(), screen().containsAll(Arrays.asList("Animals", "Level 1", "3 questions", "Play", "Level 2")));

        AppHost.click(row("Level 1"));
        assertTrue(screen().containsAll(Arrays.asList("Level 1", "Question 1/3")));
        answer(true);
        assertTrue(screen().toString(), screen().contains("Question 2/3"));
        answer(true);
        assertTrue(screen().contains("Question 3/3"));
        answer(true);

        // 4 coins a point over the best so far (0) and 50 for a perfect level
        List<String> result = finishedTexts();
        // 3 points over a best of 0 give 3 × 4 = 12, and the perfect bonus adds 50, so +62 and
        // 1000 + 62 = 1062.
        assertTrue(result.toString(), result.containsAll(Arrays.asList("Perfect!", "100%", "3/3", "+62")));
        assertEquals(1062, DataManager.getInstance().getCoinsAmount());

        McLevelFinishedDialog finished = shown(McLevelFinishedDialog.class);
        finished.findViewById(R.id.cv_double_up).performClick();
        // The 3 seconds let the dialog's amount finish counting, as finishedTexts also waits.
        AppHost.idleFor(Duration.ofSeconds(3));
        // Doubling pays the same 62 again: 1062 + 62 = 1124, the dialog total reads +124, and the
        // double-up card is gone.
        assertEquals(1124, DataManager.getInstance().getCoinsAmount());
        assertEquals(View.GONE, finished.findViewById(R.id.cv_double_up).getVisibility());
        assertTrue(AppHost.texts(finished.getWindow().getDecorView()).contains("+124"));

        AppHost.click(finished.findViewById(R.id.iv_close));
        assertTrue(screen().toString(), screen().containsAll(Arrays.asList("Level 1", "Result: 100%")));
        assertEquals(3, MyDatabase.getInstance().getLevelScore(realm(), 2, 1));

        // a perfect level waits for nothing
        AppHost.click(row("Level 1"));
        assertNull(shown(RetryMcLevelDialog.class));
        assertTrue(screen().contains("Question 1/3"));
    }

    /**
     * Points add up across levels to unlock later ones: the rows show level 3 needs 2 points and
     * level 4 needs 4. Level 1 at 2/3 pays 2 × 4 = 8 and opens level 3 (+80). Level 2 at 4/5 pays
     * 16 and, with 6 points in all, opens level 4 (+80). Level 3 at 0/3 pays and opens nothing.
     */
    @Test
    public void wrongAnswersSetTheResultBandAndTheScoreOpensLevels() throws Exception {
        serveAnimals(MORE_LEVELS);
        openAnimals();
        assertTrue(AppHost.texts(row("Level 3")).contains("2 more to unlock"));
        assertTrue(AppHost.texts(row("Level 4")).contains("4 more to unlock"));

        play("Level 1", true, false, true);
        List<String> result = finishedTexts();
        // 2 of 3 shows as 66%, so the percentage is rounded down. That band reads "Not bad!", 80%
        // reads "Great job!" and 0% reads "Keep trying!".
        assertTrue(result.toString(), result.containsAll(Arrays.asList("Not bad!", "66%", "2/3", "+8")));
        close();
        // back on the list, the new score opens level 3: announced with 80 coins
        LevelUnlockedDialog unlocked = shown(LevelUnlockedDialog.class);
        assertNotNull(unlocked);
        assertTrue(AppHost.texts(unlocked.getWindow().getDecorView()).contains("Level 3 is now open!"));
        assertEquals(1000 + 8 + 80, DataManager.getInstance().getCoinsAmount());
        AppHost.click(unlocked.findViewById(R.id.iv_close));
        assertTrue(AppHost.texts(row("Level 3")).contains("Play"));
        assertTrue(AppHost.texts(row("Level 4")).contains("2 more to unlock"));

        play("Level 2", true, true, false, true, true);
        result = finishedTexts();
        assertTrue(result.toString(), result.containsAll(Arrays.asList("Great job!", "80%", "4/5", "+16")));
        close();
        unlocked = shown(LevelUnlockedDialog.class);
        assertTrue(AppHost.texts(unlocked.getWindow().getDecorView()).contains("Level 4 is now open!"));
        assertEquals(1000 + 8 + 80 + 16 + 80, DataManager.getInstance().getCoinsAmount());
        unlocked.dismiss();
        AppHost.idle();

        play("Level 3", false, false, false);
        result = finishedTexts();
        assertTrue(result.toString(), result.containsAll(Arrays.asList("Keep trying!", "0%", "0/3", "+0")));
        // With nothing earned, the double-up card stays in the layout but hidden: INVISIBLE here,
        // not GONE as after a double-up.
        assertEquals(View.INVISIBLE, shown(McLevelFinishedDialog.class).findViewById(R.id.cv_double_up).getVisibility());
        close();
        assertNull(shown(LevelUnlockedDialog.class));
        assertEquals(1000 + 8 + 80 + 16 + 80, DataManager.getInstance().getCoinsAmount());
    }

    @Test
    public void oneLevelOpeningTwoPaysForBothAndDoublesBoth() throws Exception {
        serveAnimals(MORE_LEVELS);
        openAnimals();
        // 5 points pass both level 3's 2 and level 4's 4: 4 coins a point and 50 for a perfect level
        play("Level 2", true, true, true, true, true);
        assertTrue(finishedTexts().contains("+70"));
        close();
        AppHost.idleFor(Duration.ofSeconds(3));
        LevelUnlockedDialog unlocked = shown(LevelUnlockedDialog.class);
        List<String> texts = AppHost.texts(unlocked.getWindow().getDecorView());
        // Two levels opened at once share one dialog at 80 coins each: 2 × 80 = 160.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Levels 3, 4 are now open!", "+160")));
        assertEquals(1000 + 70 + 160, DataManager.getInstance().getCoinsAmount());

        unlocked.findViewById(R.id.cv_double_up).performClick();
        AppHost.idleFor(Duration.ofSeconds(3));
        // Doubling adds another 160, so the dialog total becomes 320 and the balance 1000 + 70 +
        // 320.
        assertEquals(1000 + 70 + 320, DataManager.getInstance().getCoinsAmount());
        assertTrue(AppHost.texts(unlocked.getWindow().getDecorView()).contains("+320"));
    }

    /**
     * Pay is 4 coins per point above the stored best. The first try scores 1 over 0 and pays +4.
     * The second scores 0, pays +0 and leaves the best at 1. The third scores 2, one over 1, pays
     * +4 and stores 2. Total 1000 + 4 + 4 = 1008.
     */
    @Test
    public void replayPaysOnlyForBeatingTheBestScore() {
        openAnimals();
        play("Level 1", true, false, false);
        assertTrue(finishedTexts().contains("+4"));
        close();
        // premium plays again without the wait
        DataManager.getInstance().setPremium();

        play("Level 1", false, false, false);
        assertTrue(finishedTexts().contains("+0"));
        close();
        assertEquals(1, MyDatabase.getInstance().getLevelScore(realm(), 2, 1));

        play("Level 1", true, true, false);
        assertTrue(finishedTexts().contains("+4"));
        close();
        assertEquals(2, MyDatabase.getInstance().getLevelScore(realm(), 2, 1));
        assertEquals(1008, DataManager.getInstance().getCoinsAmount());
    }

    /**
     * A 2/3 try starts the 30-minute wait. Reopening the level within it shows the retry dialog
     * instead of the level, and the remaining time starts with 29 because less than a minute has
     * passed.
     */
    @Test
    public void levelTriedWithinTheWaitAsksToWaitAndAVideoSkipsIt() {
        openAnimals();
        play("Level 1", true, true, false);
        close();
        assertTrue(AppHost.texts(row("Level 1")).contains("Result: 66%"));

        AppHost.click(row("Level 1"));
        RetryMcLevelDialog retry = shown(RetryMcLevelDialog.class);
        assertNotNull(retry);
        List<String> texts = AppHost.texts(retry.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Level 1",
                "You can try this level again 30 minutes after your last try.")));
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("29")));
        // While the retry dialog shows, no McFragment has been added, so the level has not
        // started.
        assertNull(game.getSupportFragmentManager().findFragmentByTag(McFragment.class.getName()));

        // The skip card closes the dialog and clears the stored last-try time to 0, which lets the
        // next tap open the level.
        AppHost.click(retry.findViewById(R.id.cv_skip_time));
        assertFalse(retry.isShowing());
        assertEquals(0, MyDatabase.getInstance().getLevelLastTryTime(realm(), 2, 1));

        AppHost.click(row("Level 1"));
        assertTrue(screen().contains("Question 1/3"));
    }

    /**
     * spyPurchases is installed before playing so that the premium card's purchase call is
     * recorded. The test checks only which product was asked for and that premium stays off.
     */
    @Test
    public void retryDialogOffersPremiumWithoutGrantingItAndRankUsEndsTheWait() throws Exception {
        openAnimals();
        List<String> purchases = spyPurchases();
        play("Level 1", false, false, false);
        close();

        AppHost.click(row("Level 1"));
        RetryMcLevelDialog retry = shown(RetryMcLevelDialog.class);
        AppHost.click(retry.findViewById(R.id.cv_become_premium));
        assertFalse(retry.isShowing());
        assertEquals(Arrays.asList(PurchasesManager.SKU_PREMIUM), purchases);
        assertFalse(DataManager.getInstance().isPremium());

        AppHost.click(row("Level 1"));
        retry = shown(RetryMcLevelDialog.class);
        assertNotNull(retry);
        // Ranking opens the store page and marks the rating dialog as no longer due. It also ends
        // the wait, so the next tap opens the level.
        AppHost.click(retry.findViewById(R.id.cv_rank_us));
        assertFalse(retry.isShowing());
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.pribevel.emojiquiz", store.getDataString());
        assertFalse(RatingDialog.shouldShowRatingDialog(game));

        AppHost.click(row("Level 1"));
        assertTrue(screen().contains("Question 1/3"));
    }

    /**
     * Both levels get a 0-or-1-point try. Level 1's stored last try is then moved back, while
     * level 2 keeps its full wait for premium to bypass.
     */
    @Test
    public void waitRunsOutOnItsOwnAndPremiumNeverWaits() {
        openAnimals();
        play("Level 1", false, true, false);
        close();
        play("Level 2", false, true, false);
        close();

        // back on the list half a minute before level 1's wait is over
        MyDatabase.getInstance().setLevelLastTryTime(realm(), 2, 1, Calendar.getInstance().getTimeInMillis() - (30 * 60 - 30) * 1000L);
        AppHost.click(game.findViewById(R.id.iv_back));
        AppHost.click(row("Animals").findViewById(R.id.cv_root));
        AppHost.click(row("Level 1"));
        RetryMcLevelDialog retry = shown(RetryMcLevelDialog.class);
        List<String> texts = AppHost.texts(retry.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("0 minutes")));
        // 30 seconds were left (29.5 minutes ago against a 30-minute wait, shown as "0 minutes").
        // Idling 31 seconds lets the dialog close by itself and clear the last-try time to 0.
        AppHost.idleFor(Duration.ofSeconds(31));
        assertFalse(retry.isShowing());
        assertEquals(0, MyDatabase.getInstance().getLevelLastTryTime(realm(), 2, 1));

        DataManager.getInstance().setPremium();
        AppHost.click(row("Level 2"));
        assertNull(shown(RetryMcLevelDialog.class));
        assertTrue(screen().contains("Question 1/3"));
    }

    /**
     * Hint prices are 40 for a removal and 100 for zooming out. Removals take the balance 1000 →
     * 960 → 920 → 880 and the visible answers 4 → 3 → 2. With two left, the third removal scores
     * the question instead.
     */
    @Test
    public void hintsCostTheirCoinsAndAct() throws Exception {
        // level 1 as image questions, zoomed in on a 400-unit square
        serveAnimals("", "\"topicId\": 2, \"levelNum\": 1, \"language\": 1, \"imageType\": 3",
                "\"topicId\": 2, \"levelNum\": 1, \"language\": 1, \"imageType\": 2, \"image\": \"a.png\", \"zoomProps\": \"100,100,400\"");
        openAnimals();
        AppHost.click(row("Level 1"));

        hint("Remove a wrong answer");
        assertEquals(960, DataManager.getInstance().getCoinsAmount());
        assertEquals(3, answerCards().size());
        hint("Remove a wrong answer");
        assertEquals(920, DataManager.getInstance().getCoinsAmount());
        assertEquals(2, answerCards().size());
        // with two answers left, the hint answers the question right
        hint("Remove a wrong answer");
        assertEquals(880, DataManager.getInstance().getCoinsAmount());
        assertEquals(1, GameData.getInstance().getmScore());
        assertTrue(screen().contains("Question 2/3"));
        assertEquals(4, answerCards().size());

        // The listener records the zoom each zoom gesture starts at. Exactly one start is
        // expected, at the factor the assertion builds from the 400 in zoomProps.
        List<Float> zooms = new ArrayList<>();
        ((ZoomView) game.findViewById(R.id.zoom_view)).setListener(new ZoomView.ZoomViewListener() {
            public void onZooming(float zoom, float focusX, float focusY) { }
            public void onZoomStarted(float zoom, float focusX, float focusY) { zooms.add(zoom); }
            public void onZoomEnded(float zoom, float focusX, float focusY) { }
            public void onZoomClick() { }
        });
        List<String> hints = hint("Zoom out");
        // The dialog texts were captured before the tap and list each hint's price next to its
        // title.
        assertTrue(hints.toString(), hints.containsAll(Arrays.asList("Remove a wrong answer", "40", "Zoom out", "100")));
        AppHost.idleFor(Duration.ofSeconds(1));
        assertEquals(780, DataManager.getInstance().getCoinsAmount());
        assertEquals(Arrays.asList(1200f / 400 * 0.7f), zooms);
        AppHost.click(game.findViewById(R.id.cv_hints));
        // Once used, the zoom-out row no longer takes taps.
        assertFalse(hintRow(shown(ChooseHintDialog.class), "Zoom out").isClickable());
        shown(ChooseHintDialog.class).dismiss();

        // A negative amount, 30 − 780 = −750, leaves 30 coins, below the 40 a removal costs. The
        // hint then removes nothing and opens the coins screen instead.
        DataManager.getInstance().increaseCoinsByAmount(30 - 780);
        hint("Remove a wrong answer");
        assertEquals(30, DataManager.getInstance().getCoinsAmount());
        assertEquals(4, answerCards().size());
        assertEquals(CoinsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Back during a level asks to quit. Stay keeps the current question. Quit leaves the level,
     * recording a 0% result without a finished dialog, and that try starts the retry wait.
     */
    @Test
    public void quitDialogLeavesTheLevelOnlyWhenConfirmed() {
        openAnimals();
        AppHost.click(row("Level 1"));
        answer(true);

        AppHost.click(game.findViewById(R.id.iv_back));
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().containsAll(Arrays.asList("Quit level", "Quit", "Stay")));
        AppHost.click(quit.findViewById(R.id.tv_negative));
        assertFalse(quit.isShowing());
        assertTrue(screen().contains("Question 2/3"));

        AppHost.click(game.findViewById(R.id.iv_back));
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        assertNull(game.getSupportFragmentManager().findFragmentByTag(McFragment.class.getName()));
        assertTrue(AppHost.texts(row("Level 1")).contains("Result: 0%"));
        assertNull(shown(McLevelFinishedDialog.class));

        AppHost.click(row("Level 1"));
        assertNotNull(shown(RetryMcLevelDialog.class));
    }

    // ---------------------------------------------------------------------------------------

    /**
     * Consts reads the retry wait from Remote Config once, when the class loads at app start. On a
     * device the first launch finds no value yet (MainActivity sets the defaults later) and every
     * later launch finds the stored default. Here the class loads once for all tests, on a first
     * launch, so the wait is read again as a later launch reads it, and put back after the test.
     */
    private void readWaitAsALaterLaunch() {
        // Both first-launch values are saved before anything is written, so putBackTheWait can
        // restore them.
        waitAtFirstLaunch = new long[]{Consts.MINUTES_TO_RETRY_MC_LEVEL, Consts.TIME_TO_RETRY_MC_LEVEL};
        // The remote value is in minutes. The millisecond field is derived as minutes × 60000, so
        // 30 gives 1,800,000.
        long minutes = FirebaseRemoteConfig.getInstance().getLong("waitingTimeBetweenLevels");
        setWait(minutes, minutes * 60000L);
    }

    @After
    public void putBackTheWait() {
        // Tests that never opened the topic never changed the wait, so there is nothing to put
        // back.
        if (waitAtFirstLaunch != null) {
            setWait(waitAtFirstLaunch[0], waitAtFirstLaunch[1]);
        }
    }

    /**
     * Field.set refuses to write static final fields, so each long is stored in place through
     * Unsafe.putLong at the field's static base and offset. Both named fields must be long-typed
     * because putLong writes a long. A missing field turns into an AssertionError that fails the
     * test.
     */
    private static void setWait(long minutes, long millis) {
        try {
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            for (Object[] value : new Object[][]{{"MINUTES_TO_RETRY_MC_LEVEL", minutes}, {"TIME_TO_RETRY_MC_LEVEL", millis}}) {
                Field field = Consts.class.getField((String) value[0]);
                unsafe.putLong(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), (Long) value[1]);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Main screen -> Play -> topics -> Animals. */
    private void openAnimals() {
        // launchToMain runs first so Remote Config holds its defaults by the time the wait is
        // read. follow returns the game activity that the Play card started.
        Activity main = AppHost.launchToMain();
        readWaitAsALaterLaunch();
        AppHost.click(main.findViewById(R.id.cv_start));
        game = (BaseActivity) AppHost.follow(main);
        AppHost.click(row("Animals").findViewById(R.id.cv_root));
    }

    /** Opens a level from the list and answers its questions right or wrong, in order. */
    private void play(String level, boolean... rightAnswers) {
        AppHost.click(row(level));
        // play needs the level to open at once. A retry dialog here means a wait applies, so the
        // test fails here instead of tapping answers that are not on screen.
        assertNull(shown(RetryMcLevelDialog.class));
        for (boolean right : rightAnswers) {
            answer(right);
        }
    }

    /** Taps a right or a wrong answer: it is marked, the right one shows green, then the game moves on. */
    private void answer(boolean right) {
        // The picked card's text is read before the click so the wrong pick can be recognized
        // among the cards afterwards.
        CardView picked = answerCard(right);
        String pickedText = AppHost.texts(picked).get(0);
        AppHost.click(picked);
        // Laying out after the click binds the list's rows again so their colors can be read.
        AppHost.layout(game.getWindow().getDecorView(), 1920);
        for (CardView card : answerCards()) {
            String text = AppHost.texts(card).get(0);
            // Any right answer must be green, a picked wrong answer red, and every other card
            // white.
            int expected = RIGHT.contains(text) ? R.color.dark_green : text.equals(pickedText) ? R.color.dark_red : R.color.white;
            assertEquals(text, color(expected), card.getCardBackgroundColor().getDefaultColor());
        }
        // The 1-second idle lets the game move on to the next question or to the finished dialog.
        AppHost.idleFor(Duration.ofSeconds(1));
    }

    private List<CardView> answerCards() {
        // The layout runs first so the RecyclerView has bound its children. Hidden cards are
        // skipped, which is how removed wrong answers drop out of the count.
        AppHost.layout(game.getWindow().getDecorView(), 1920);
        RecyclerView answers = game.findViewById(R.id.rv_answers);
        List<CardView> cards = new ArrayList<>();
        for (int i = 0; i < answers.getChildCount(); i++) {
            CardView card = answers.getChildAt(i).findViewById(R.id.cv_multiple_answer);
            if (card.getVisibility() == View.VISIBLE) {
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * Right and wrong are told apart only by membership in RIGHT, which is why the added questions
     * use CAT, DOG and COW as their wrong answers. The first matching card is returned.
     */
    private CardView answerCard(boolean right) {
        for (CardView card : answerCards()) {
            if (RIGHT.contains(AppHost.texts(card).get(0)) == right) {
                return card;
            }
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " answer shown: " + screen());
    }

    /** Opens the hints and taps one; returns the texts the hints dialog showed. */
    private List<String> hint(String title) {
        // The dialog's texts are captured before the tap because the tap closes the dialog.
        AppHost.click(game.findViewById(R.id.cv_hints));
        ChooseHintDialog dialog = shown(ChooseHintDialog.class);
        View row = hintRow(dialog, title);
        List<String> texts = AppHost.texts(dialog.getWindow().getDecorView());
        AppHost.click(row);
        assertFalse(dialog.isShowing());
        return texts;
    }

    private static View hintRow(Dialog dialog, String title) {
        // The method returns the cv_hint card inside the matching row, the view that takes the tap
        // and whose clickability the zoom test checks.
        AppHost.layout(dialog.getWindow().getDecorView(), 1920);
        RecyclerView hints = dialog.findViewById(R.id.rv_hints);
        for (int i = 0; i < hints.getChildCount(); i++) {
            if (AppHost.texts(hints.getChildAt(i)).contains(title)) {
                return hints.getChildAt(i).findViewById(R.id.cv_hint);
            }
        }
        throw new AssertionError(title + " not in " + AppHost.texts(hints));
    }

    /** The texts of the level-finished dialog once its reward has counted up. */
    private List<String> finishedTexts() {
        // The reward is counted up before the texts are read. A missing dialog fails with a
        // message instead of a null pointer.
        AppHost.idleFor(Duration.ofSeconds(3));
        McLevelFinishedDialog dialog = shown(McLevelFinishedDialog.class);
        assertNotNull("no level-finished dialog", dialog);
        return AppHost.texts(dialog.getWindow().getDecorView());
    }

    private void close() {
        // The finished dialog is left through its close icon. The tests then expect the level list
        // back, with any unlock dialog over it.
        AppHost.click(shown(McLevelFinishedDialog.class).findViewById(R.id.iv_close));
    }

    /** A row of the list on screen (topics or levels) holding the text. */
    private View row(String text) {
        AppHost.layout(game.getWindow().getDecorView(), 1920);
        // The levels list is preferred when it exists, otherwise the topics list is used. Matching
        // uses List.contains, so the text must equal one whole shown text and "Level 1" never
        // matches "Level 10".
        RecyclerView list = game.findViewById(R.id.rv_levels) != null ? game.findViewById(R.id.rv_levels) : game.findViewById(R.id.rv_topics);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + AppHost.texts(list));
    }

    private List<String> screen() {
        AppHost.layout(game.getWindow().getDecorView(), 1920);
        return AppHost.texts(game.getWindow().getDecorView());
    }

    private Realm realm() {
        // The game activity's Realm, from which MyDatabase reads the level records.
        return game.getmDbTypeRealm();
    }

    private int color(int res) {
        // Resolves a color resource to the int that CardView reports as its background color.
        return ContextCompat.getColor(game, res);
    }

    /** The last dialog of that type, while it shows. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // The walk runs from the newest shown dialog back, so a reopened dialog of a type is found
        // before an older one. Only dialogs still showing count, so null means none of that type
        // is up.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }
    /** Serves the sample data with more Animals questions and the (old, new) pairs replaced in it. */
    private static void serveAnimals(String questions, String... replacements) throws Exception {
        // The questions are inserted right after the list's opening bracket. Each question() ends
        // in a comma so the existing entries still follow validly, and "" inserts nothing. Each
        // old text must be present or the test fails on it.
        File root = AppHost.serveServerData();
        Path data = new File(root, "General/data-en.json").toPath();
        String json = new String(Files.readAllBytes(data), StandardCharsets.UTF_8)
                .replace("\"questions_list\": [", "\"questions_list\": [" + questions);
        for (int i = 0; i < replacements.length; i += 2) {
            assertTrue(replacements[i], json.contains(replacements[i]));
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(data, json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The answers put the right one at index 2, matching correctAnswerIndex 2, and the wrong ones
     * are all outside RIGHT.
     */
    private static String question(int id, int level, String right) {
        return "{\"id\": " + id + ", \"topicId\": 2, \"levelNum\": " + level + ", \"language\": 1, \"imageType\": 3,"
                + " \"questionTxt\": \"?\", \"category\": \"Animal\", \"answers\": [\"CAT\", \"DOG\", \"" + right + "\", \"COW\"],"
                + " \"correctAnswerIndex\": 2, \"answersCount\": 4},";
    }

    /** Records the products that the billing library is asked to sell; the library itself stays in charge. */
    private static List<String> spyPurchases() throws Exception {
        List<String> purchases = new ArrayList<>();
        // PurchasesManager's private bp is swapped for a BillingProcessor subclass whose purchase
        // records the product id and then calls super.
        Field bp = PurchasesManager.class.getDeclaredField("bp");
        bp.setAccessible(true);
        bp.set(PurchasesManager.getInstance(), new BillingProcessor(RuntimeEnvironment.getApplication(), "", PurchasesManager.getInstance()) {
            @Override
            public boolean purchase(Activity activity, String productId) {
                purchases.add(productId);
                return super.purchase(activity, productId);
            }
        });
        return purchases;
    }
}
