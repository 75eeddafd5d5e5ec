/*
 * Plays the letter game through its screens under Robolectric. play launches to the main screen
 * and follows the play card into the game activity kept in game; every helper below reads that
 * field, so play must run first. Navigation clicks the nearest clickable ancestor of a shown text,
 * while letters go in as synthesized touches on the letter layouts. Results are read back from the
 * answer slots, the Realm question records, the coin balance, the vibrator and the sound pool.
 * Some tests change the database or the served JSON before playing to reach states such as an open
 * level 3 or a single topic.
 */
package com.pribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.activities.BaseActivity;
import com.pribevel.activities.CoinsActivity;
import com.pribevel.activities.MainActivity;
import com.pribevel.adapters.AllQuestionsAdapter;
import com.pribevel.customViews.RandomLettersLayout;
import com.pribevel.customViews.SolutionLettersLayout;
import com.pribevel.database.MyDatabase;
import com.pribevel.database.Question;
import com.pribevel.fragments.AllQuestionsFragment;
import com.pribevel.fragments.LevelsFragment;
import com.pribevel.fragments.QuestionFragment;
import com.pribevel.fragments.TopicsFragment;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.MyUtils;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter game, played from the main screen's play card on the sample server data: Movies
 * (letter topic, levels 1-3, level 3 opening at 2 solved), Animals (multiple choice), Food
 * (locked until 5 are solved). The screen is tall enough for every row of these lists.
 */
@Config(qualifiers = "h800dp")
public class LetterGameTest extends AppTest {

    /**
     * The game activity reached from the play card; set by play and read by every helper below.
     */
    private BaseActivity game;

    @Test
    public void playCardOpensTopicsLevelsQuestionsAndTheImageDialog() {
        play();
        assertTrue(screen() instanceof TopicsFragment);
        assertEquals(Arrays.asList("Movies", "0/8", "Animals", "0/6", "Food", "5 more to unlock", "Coming soon"),
                AppHost.texts(game.findViewById(R.id.rv_topics)));

        // A locked topic offers its unlock purchase, which stays unpaid here.
        click("Food");
        // The dialog's texts go into the failure message, so a failing run shows what was offered
        // instead.
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("Open the topic Food now for 2.49$?"));
        // Accepting starts a purchase that is never paid here, so the topic stays locked and the
        // topics screen stays.
        AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));
        assertTrue(screen() instanceof TopicsFragment);
        assertTrue(AppHost.texts(game.findViewById(R.id.rv_topics)).contains("5 more to unlock"));

        // Kept before leaving, so its adapter can be checked after the switch to levels.
        RecyclerView topics = game.findViewById(R.id.rv_topics);
        click("Movies");
        assertTrue(screen() instanceof LevelsFragment);
        // The topics list left behind lets go of the adapter that the topics screen keeps.
        assertNull(topics.getAdapter());
        assertEquals(Arrays.asList("Level 1", "0/4", "Level 2", "0/3", "Level 3", "Solve 2 more questions to open this level", "Coming soon"),
                AppHost.texts(game.findViewById(R.id.rv_levels)));
        // Level 3 is still closed, so the click leaves the levels screen in place.
        click("Level 3");
        assertTrue(screen() instanceof LevelsFragment);

        click("Level 1");
        assertTrue(screen() instanceof AllQuestionsFragment);
        assertEquals(Arrays.asList("🦁👑", "🕷️🧑", "🚢🧊", "🦈"), AppHost.texts(game.findViewById(R.id.rv_quotes)));
        // A cell bound again for a picture question keeps no text of the one before.
        RecyclerView cells = game.findViewById(R.id.rv_quotes);
        // Makes question 1_1 a picture question in the database and pushes the refreshed list to
        // the adapter; the rebound cell then contributes no text.
        Question lionKing = question("1_1");
        lionKing.setImageType(1);
        MyDatabase.getInstance().updateQuestion(game.getmDbTypeRealm(), lionKing);
        ((AllQuestionsAdapter) cells.getAdapter()).update(MyDatabase.getInstance().getAllQuestionsByLevel(game.getmDbTypeRealm(), 1, 1));
        AppHost.idle();
        assertEquals(Arrays.asList("🕷️🧑", "🚢🧊", "🦈"), AppHost.texts(cells));

        // Cells are chosen by 1-based position.
        openQuestion(2);
        assertTrue(screen() instanceof QuestionFragment);
        assertTrue(headerTexts().contains("Question 2/4"));
        // Nine empty slots, one per letter of the second answer.
        assertEquals("_________", solution());

        // Tapping the question card opens a dialog showing the question's emoji.
        AppHost.click(game.findViewById(R.id.cv_question));
        assertTrue(AppHost.dialogTexts().contains("🕷️🧑"));
    }

    @Test
    public void lettersMoveBetweenTheLayoutsAndClearEmptiesTheAnswer() {
        play();
        openLevel("Level 1");
        openQuestion(1);
        // Count of the visible random letters before typing; each pick hides one of them.
        int letters = randomLetters().size();

        type("LIO");
        // The answer has a space after its fourth slot, so three picks fill the first three slots.
        assertEquals("LIO_ ____", solution());
        assertEquals(letters - 3, randomLetters().size());
        assertEquals(View.VISIBLE, game.findViewById(R.id.cv_clear_letters).getVisibility());

        // The middle letter goes back; the next pick fills its slot.
        tap(game.findViewById(R.id.layout_solution), solutionLetters().get(1));
        // The removed letter is visible again, so only two letters are in use.
        assertEquals("L_O_ ____", solution());
        assertEquals(letters - 2, randomLetters().size());
        type("N");
        assertEquals("LNO_ ____", solution());

        // Clear returns every letter to the random layout and hides its own button.
        AppHost.click(game.findViewById(R.id.cv_clear_letters));
        assertEquals("____ ____", solution());
        assertEquals(letters, randomLetters().size());
        assertEquals(View.GONE, game.findViewById(R.id.cv_clear_letters).getVisibility());
    }

    @Test
    public void fullWrongAnswerShakesAndPlaysTheWrongSound() throws Exception {
        play();
        openLevel("Level 1");
        // Question 4 takes four letters, so the wrong word fills every slot and is judged at once.
        openQuestion(4);

        type("WAJS");
        assertEquals("WAJS", solution());
        assertTrue(played(R.raw.sound_wrong));
        assertFalse(played(R.raw.sound_correct));
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        // A full wrong answer vibrates for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // The status stays at 1, unlike the 2 a solve stores, and no next button or coins follow.
        assertEquals(1, question("1_4").getStatus());
        assertEquals(View.GONE, game.findViewById(R.id.cv_next_question).getVisibility());
        assertEquals(1000, DataManager.getInstance().getCoinsAmount());
    }

    @Test
    public void solvingTheLevelCreditsUnlocksLevelThreeAndFinishesWithDoubleUp() throws Exception {
        play();
        openLevel("Level 1");
        openQuestion(1);

        // Waits a second before solving, so the recorded solve time is at least 1.
        Thread.sleep(1000);
        type("LIONKING");
        Question solved = question("1_1");
        assertEquals(2, solved.getStatus());
        assertTrue(solved.getTimeSolvedInSecs() >= 1);
        assertTrue(played(R.raw.sound_correct));
        // A solve pays 20: 1000 + 20 = 1020.
        assertEquals(1020, DataManager.getInstance().getCoinsAmount());
        assertEquals(View.VISIBLE, game.findViewById(R.id.cv_next_question).getVisibility());

        AppHost.click(game.findViewById(R.id.cv_next_question));
        assertTrue(headerTexts().contains("Question 2/4"));
        type("SPIDERMAN");
        // The second solve in Movies reaches 80% of level 2, so level 3 opens.
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("Level 3 is now open!"));
        assertEquals(1120, DataManager.getInstance().getCoinsAmount());
        AppHost.click(AppHost.dialog().findViewById(R.id.iv_close));

        AppHost.click(game.findViewById(R.id.cv_next_question));
        type("TITANIC");
        AppHost.click(game.findViewById(R.id.cv_next_question));
        type("JAWS");
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("You finished level 1!"));
        // The finished-level dialog opens, and the back button shows on the question screen.
        assertEquals(1240, DataManager.getInstance().getCoinsAmount());
        assertEquals(View.VISIBLE, game.findViewById(R.id.cv_back).getVisibility());

        View doubleUp = AppHost.dialog().findViewById(R.id.cv_double_up);
        AppHost.click(doubleUp);
        // Double up adds 80 (1240 to 1320) and then hides, so it can be used once.
        assertEquals(1320, DataManager.getInstance().getCoinsAmount());
        assertEquals(View.GONE, doubleUp.getVisibility());

        AppHost.click(AppHost.dialog().findViewById(R.id.cv_next_level));
        assertTrue(screen() instanceof LevelsFragment);
        // Level 1 now reads Solved, and level 3 is open with its single question counted.
        assertEquals(Arrays.asList("Level 1", "Solved", "Level 2", "0/3", "Level 3", "0/1", "Coming soon"),
                AppHost.texts(game.findViewById(R.id.rv_levels)));
    }

    @Test
    public void hintsRevealALetterRemoveNeedlessLettersAndRevealTheAnswer() {
        play();
        openLevel("Level 1");
        openQuestion(1);

        // Reveal a letter costs 40: 1000 - 40 = 960.
        chooseHint("Reveal a letter");
        assertEquals(960, DataManager.getInstance().getCoinsAmount());
        String revealed = solution();
        // Exactly one slot is filled, and the loop checks that it holds the answer's letter at
        // that position.
        assertEquals(1, revealed.replaceAll("[_ ]", "").length());
        for (int i = 0; i < revealed.length(); i++) {
            assertTrue(revealed.charAt(i) == '_' || revealed.charAt(i) == "LION KING".charAt(i));
        }

        // Remove needless letters costs 120: 960 - 120 = 840.
        chooseHint("Remove needless letters");
        assertEquals(840, DataManager.getInstance().getCoinsAmount());
        // The letters left must be the answer's letters minus the one revealed. Both lists are
        // sorted because the order on screen differs.
        List<String> left = new ArrayList<>(Arrays.asList("L", "I", "O", "N", "K", "I", "N", "G"));
        left.remove(revealed.replaceAll("[_ ]", ""));
        List<String> random = randomLetters();
        random.sort(null);
        left.sort(null);
        assertEquals(left, random);

        // A used hint is darkened and takes no more coins.
        AppHost.click(game.findViewById(R.id.cv_hints));
        View used = AppHost.find(AppHost.dialog().getWindow().getDecorView(), "Remove needless letters");
        // Walks up from the hint's title to its card, whose clickability tells whether the hint is
        // still available.
        while (used.getId() != R.id.cv_hint) {
            used = (View) used.getParent();
        }
        assertFalse(used.isClickable());
        AppHost.dialog().dismiss();

        // Reveal the answer costs 300 and the solve it completes pays 20: 840 - 300 + 20 = 560.
        chooseHint("Reveal the answer");
        assertEquals(560, DataManager.getInstance().getCoinsAmount());
        assertEquals("LION KING", solution());
        assertEquals(2, question("1_1").getStatus());
    }

    @Test
    public void zoomOutOnAnImageQuestionAndTooFewCoinsLeadToTheCoinsOffer() {
        Activity main = AppHost.launchToMain();
        // Marks two Movies questions solved directly in Realm before playing, which is enough to
        // open level 3.
        solveInDatabase("1_1", "1_2");
        play(main);
        openLevel("Level 3");
        openQuestion(1);

        AppHost.click(game.findViewById(R.id.cv_hints));
        // Level 3's question is a picture, so the hint list also offers Zoom out at 100.
        assertEquals(Arrays.asList("Hints", "Reveal a letter", "40", "Zoom out", "100", "Remove needless letters", "120", "Reveal the answer", "300"),
                AppHost.dialogTexts());
        AppHost.dialog().dismiss();
        chooseHint("Zoom out");
        // 1000 - 100 = 900.
        assertEquals(900, DataManager.getInstance().getCoinsAmount());
        AppHost.click(game.findViewById(R.id.iv_back));
        // The zoom-out flag is stored on the question record, so it is still there after leaving
        // the question.
        assertTrue(question("1_8").isImageZoomOutHint());

        // Leaves 30 coins, fewer than the 40 a letter costs. The hint then fills no slot and opens
        // the coins screen.
        DataManager.getInstance().decreaseCoinsByAmount(870);
        openQuestion(1);
        chooseHint("Reveal a letter");
        assertEquals(30, DataManager.getInstance().getCoinsAmount());
        assertEquals("________ ____", solution());
        assertEquals(CoinsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareButtonSendsTheQuestionPictureToItsApp() {
        // Installing the messaging package gives the share button an app to send to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp());
        play();
        openLevel("Level 1");
        openQuestion(1);

        AppHost.click(game.findViewById(R.id.cv_whatsapp));

        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(game.getString(R.string.share_question_before_solved_message, game.getString(R.string.app_name))));
        // The picture is attached through the app's file provider authority.
        assertEquals("com.pribevel.emojiquiz.fileprovider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    private static PackageInfo whatsapp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        return info;
    }

    @Test
    public void halfTypedAnswerIsKeptAndBackWalksUpToTheMainScreen() {
        play();
        openLevel("Level 1");
        openQuestion(1);
        type("LIO");

        // Leaving a half-typed question and reopening it keeps the typed letters and the clear
        // button.
        back();
        assertTrue(screen() instanceof AllQuestionsFragment);
        openQuestion(1);
        assertEquals("LIO_ ____", solution());
        assertEquals(View.VISIBLE, game.findViewById(R.id.cv_clear_letters).getVisibility());
        type("N");
        assertEquals("LION ____", solution());

        back();
        assertTrue(screen() instanceof AllQuestionsFragment);
        back();
        assertTrue(screen() instanceof LevelsFragment);
        back();
        assertTrue(screen() instanceof TopicsFragment);
        // From topics, back starts the main screen and finishes the game activity.
        back();
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void loneTopicOpensItsLevelsAndBackReturnsToTheMainScreen() throws Exception {
        // Rewrites the served data to keep only the first topic; with a single topic, play goes
        // straight to its levels.
        File data = new File(AppHost.serveServerData(), "General/data-en.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        json.put("topics", new JSONArray().put(json.getJSONArray("topics").get(0)));
        Files.write(data.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));

        play();
        assertTrue(screen() instanceof LevelsFragment);
        assertTrue(headerTexts().contains("Movies"));
        back();
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    /** From the launcher to the main screen, past the welcome dialog, and onto the play card. */
    private void play() {
        play(AppHost.launchToMain());
    }

    private void play(Activity main) {
        // A fresh launch puts the welcome dialog over the main screen, so it is dismissed first
        // when present.
        if (AppHost.dialog() != null) {
            AppHost.dialog().dismiss();
        }
        AppHost.click(main.findViewById(R.id.cv_start));
        game = (BaseActivity) AppHost.follow(main);
    }

    private void openLevel(String level) {
        click("Movies");
        click(level);
    }

    private void openQuestion(int number) {
        // Position 1 is the first attached cell.
        AppHost.click(((ViewGroup) game.findViewById(R.id.rv_quotes)).getChildAt(number - 1));
    }

    private void back() {
        AppHost.click(game.findViewById(R.id.iv_back));
    }

    private void chooseHint(String hint) {
        AppHost.click(game.findViewById(R.id.cv_hints));
        // The hint is found by its title inside the dialog window and clicked through its
        // clickable card.
        AppHost.click(clickable(AppHost.dialog().getWindow().getDecorView(), hint));
    }

    private Fragment screen() {
        return game.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private List<String> headerTexts() {
        return AppHost.texts(game.findViewById(R.id.header));
    }

    private Question question(String id) {
        return MyDatabase.getInstance().getQuestionById(game.getmDbTypeRealm(), id);
    }

    private void solveInDatabase(String... ids) {
        // Opens the en Realm directly, since this runs before play sets game and its Realm.
        Realm realm = Realm.getInstance(MyUtils.getRealmConfigForDbTypeCode("en").build());
        for (String id : ids) {
            Question question = MyDatabase.getInstance().getQuestionById(realm, id);
            question.setStatus(2);
            MyDatabase.getInstance().updateQuestion(realm, question);
        }
    }

    private boolean played(int sound) throws Exception {
        // Reads the private sound pool by reflection, so its shadow can report which raw resources
        // were played.
        Field pool = SoundManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(SoundManager.getInstance())).wasResourcePlayed(sound);
    }

    /** Clicks the view that takes clicks for the given text, as a user's tap on the text does. */
    private void click(String text) {
        AppHost.click(clickable(game.getWindow().getDecorView(), text));
    }

    private static View clickable(View root, String text) {
        View view = AppHost.find(root, text);
        // Climbs from the view showing the text to the nearest ancestor that takes clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps each letter on the first visible random letter that shows it. */
    private void type(String letters) {
        RandomLettersLayout layout = game.findViewById(R.id.layout_random);
        for (char letter : letters.toCharArray()) {
            View target = null;
            // Takes the first visible match in layout order, so a repeated letter uses its
            // earliest copy first.
            for (TextView view : textViews(layout)) {
                if (target == null && view.getVisibility() == View.VISIBLE && view.getText().toString().equals(String.valueOf(letter))) {
                    target = view;
                }
            }
            tap(layout, target);
        }
    }

    private List<String> randomLetters() {
        List<String> letters = new ArrayList<>();
        for (TextView view : textViews(game.findViewById(R.id.layout_random))) {
            if (view.getVisibility() == View.VISIBLE) {
                letters.add(view.getText().toString());
            }
        }
        return letters;
    }

    private List<TextView> solutionLetters() {
        return ((SolutionLettersLayout) game.findViewById(R.id.layout_solution)).getmArrayOfLettersTvs();
    }

    /** The answer slots as shown, '_' for an empty one. */
    private String solution() {
        StringBuilder shown = new StringBuilder();
        for (TextView letter : solutionLetters()) {
            // An empty slot shows as '_'; the gap between words is a slot of its own showing a
            // space.
            shown.append(letter.getText().length() == 0 ? "_" : letter.getText());
        }
        return shown.toString();
    }

    private static List<TextView> textViews(ViewGroup root) {
        List<TextView> views = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                views.add((TextView) child);
            } else if (child instanceof ViewGroup) {
                // Recurses into nested groups, so letters inside row containers are collected too.
                views.addAll(textViews((ViewGroup) child));
            }
        }
        return views;
    }

    /** A finger's press and release on the target, delivered to the touch-driven layout. */
    private static void tap(ViewGroup layout, View target) {
        int[] origin = new int[2];
        int[] at = new int[2];
        layout.getLocationInWindow(origin);
        target.getLocationInWindow(at);
        // The target's centre in the layout's own coordinates: its window position minus the
        // layout's, plus half its size.
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point are sent to the layout, since letters are
        // picked from its touches rather than by clicks on them.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling afterwards lets the moves and checks the touch triggers finish before the next
        // read.
        AppHost.idle();
    }
}
