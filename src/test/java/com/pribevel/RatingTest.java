/*
 * Checks when the rating dialog appears on a Movies question, what rating it pays, and where the
 * star rating dialog sends feedback given below its threshold. Tests rewrite the served server
 * data before launch, move through screens with PurchasesTest's helpers and read dialogs through
 * AppHost. The find helper walks a view tree for the star dialog's widgets, which have no ids used
 * here.
 */
package com.pribevel;

import static com.pribevel.PurchasesTest.openGame;
import static com.pribevel.PurchasesTest.openMain;
import static com.pribevel.PurchasesTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.firebase.functions.FirebaseFunctions;
import com.pribevel.activities.BaseActivity;
import com.pribevel.managers.DataManager;
import com.pribevel.utils.DialogUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Rating: the rating dialog on a question of the server's rating level, and the feedback form of
 * the star rating dialog.
 */
public class RatingTest extends AppTest {

    private static final String RATING_DIALOG = "Enjoying the game?";

    @Test
    public void ratingLevelShowsTheRatingDialogOnceAndRatingPays1000AndOpensTheStorePage() throws Exception {
        AppHost.serveServerData("\"questionsBetweenAds\": 3", "\"questionsBetweenAds\": 100");
        // Level 1: its first question shows no rating dialog.
        Activity game = openLevel(1);
        assertFalse(AppHost.dialogTexts().contains(RATING_DIALOG));
        // Two back presses lead from the question back to the levels list.
        game.onBackPressed();
        AppHost.idle();
        game.onBackPressed();
        AppHost.idle();
        tapRow(game.getWindow().getDecorView(), R.id.rv_levels, "Level 2");
        tapRow(game.getWindow().getDecorView(), R.id.rv_quotes, 0);

        // The first question of Level 2 shows the dialog.
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains(RATING_DIALOG));
        AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));
        // Rating adds 1000 coins (1000 to 2000) and starts a view of the app's store page.
        assertEquals(2000, DataManager.getInstance().getCoinsAmount());
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.pribevel.emojiquiz", store.getDataString());

        game.onBackPressed();
        AppHost.idle();
        // The next question of the same level does not show it again.
        tapRow(game.getWindow().getDecorView(), R.id.rv_quotes, 1);
        assertFalse(AppHost.dialogTexts().contains(RATING_DIALOG));
    }

    @Test
    public void serverCanSwitchTheRatingDialogOff() throws Exception {
        // The server flag is flipped in the served data before the app reads it.
        AppHost.serveServerData("\"shouldShowRatingDialog\": true", "\"shouldShowRatingDialog\": false");

        openLevel(2);

        assertFalse(AppHost.dialogTexts().contains(RATING_DIALOG));
    }

    @Test
    public void ratingLibrarysShowNeverMarksThePlayerRatedAtStart() {
        // Sets the rating library's never-show state before the app opens.
        RatingDialog.showNever(RuntimeEnvironment.getApplication());

        openLevel(2);

        assertFalse(AppHost.dialogTexts().contains(RATING_DIALOG));
        // The app reads that state at start and records the player as rated.
        assertTrue(DataManager.getInstance().isRated());
    }

    @Test
    public void starDialogFeedbackUnderTheThresholdIsMailedThroughSendMail() {
        // No screen opens this dialog; it is built to show on its 10th session.
        Activity main = openMain();
        // A one-element array lets the lambda count calls of the callback.
        int[] rankUs = {0};
        // Ten calls reach the session count the dialog waits for; the earlier calls show nothing.
        for (int session = 1; session <= 10; session++) {
            DialogUtils.showAppRatingDialog((BaseActivity) main, null, () -> rankUs[0]++);
        }
        AppHost.idle();
        View dialog = AppHost.dialog().getWindow().getDecorView();

        // Four stars is under the threshold, so the first Submit opens the feedback form instead
        // of the store.
        find(dialog, RatingBar.class, null).setRating(4);
        find(dialog, TextView.class, "Submit").performClick();
        find(dialog, EditText.class, "Your feedback").setText("More levels please");
        find(dialog, EditText.class, "Your email address (optional)").setText("player@example.com");
        AppHost.click(find(dialog, TextView.class, "Submit"));

        // The callback never runs, and exactly one sendMail call is recorded.
        assertEquals(0, rankUs[0]);
        assertEquals(1, FirebaseFunctions.receivedCalls.size());
        assertEquals("sendMail", FirebaseFunctions.receivedCalls.get(0).name);
        Map<?, ?> mail = (Map<?, ?>) FirebaseFunctions.receivedCalls.get(0).data;
        assertEquals("Rating Mail", mail.get("subject"));
        String text = (String) mail.get("text");
        // The body holds an email line and ends with the feedback after a blank line.
        assertTrue(text, text.contains("Email Address: player@example.com\n") && text.endsWith("\n \nMore levels please"));
    }

    /** Opens the first question of a Movies level. */
    private static Activity openLevel(int level) {
        Activity game = openGame(openMain());
        tapRow(game.getWindow().getDecorView(), R.id.rv_topics, "Movies");
        tapRow(game.getWindow().getDecorView(), R.id.rv_levels, "Level " + level);
        tapRow(game.getWindow().getDecorView(), R.id.rv_quotes, 0);
        return game;
    }

    /** The first shown view of the type whose text (or, empty, hint) is the given one. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // An invisible view hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A null text matches any view of the type and skips the TextView cast, so types that are
        // not TextViews, such as RatingBar, must be searched with null.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
