package com.pribevel;

import static com.pribevel.PurchasesTest.openGame;
import static com.pribevel.PurchasesTest.openMain;
import static com.pribevel.PurchasesTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.pribevel.database.Question;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.GameData;
import com.pribevel.managers.PurchasesManager;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ads: the game's banner, the interstitial every N questions with the premium offer after it, and
 * the rewarded videos with their AdMob, Audience Network, failure-dialog chain.
 */
public class AdsTest extends AppTest {

    private static final String PREMIUM_OFFER = "Go premium";

    @Test
    public void interstitialEveryNQuestionsAndThePremiumOfferAfterTheSecondAndSeventh() throws Exception {
        AppHost.serveServerData("\"questionsBetweenAds\": 3", "\"questionsBetweenAds\": 2", "\"interval\": 1.0", "\"interval\": 0.1");
        Activity game = openGame(openMain());
        View screen = game.getWindow().getDecorView();
        View banner = game.findViewById(R.id.adViewContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Arrays.asList("Ad"), AppHost.texts(banner));
        tapRow(screen, R.id.rv_topics, "Movies");
        tapRow(screen, R.id.rv_levels, "Level 1");

        // No store here: the offer's buy button leaves the player unpaid.
        assertEquals(Arrays.asList(4, 14), openQuestionAndTakeOffers(game, 14));
        assertFalse(DataManager.getInstance().isPremium());
    }

    @Test
    public void premiumBoughtFromTheOfferEndsInterstitialsAndTheBanner() throws Exception {
        PurchasesTest.Store store = PurchasesTest.Store.install();
        AppHost.serveServerData("\"questionsBetweenAds\": 3", "\"questionsBetweenAds\": 1", "\"interval\": 1.0", "\"interval\": 0.1");
        Activity main = openMain();
        store.owned.add(PurchasesManager.SKU_PREMIUM);
        Activity game = openGame(main);
        View screen = game.getWindow().getDecorView();
        tapRow(screen, R.id.rv_topics, "Movies");
        tapRow(screen, R.id.rv_levels, "Level 1");

        // Premium, bought at the 2nd interstitial's offer, ends the interstitials: no 7th offer.
        assertEquals(Arrays.asList(2), openQuestionAndTakeOffers(game, 7));
        assertEquals(Arrays.asList(PurchasesManager.SKU_PREMIUM), store.asked);
        assertEquals(3000, DataManager.getInstance().getCoinsAmount());
        assertEquals(View.GONE, openGame(main).findViewById(R.id.adViewContainer).getVisibility());
    }

    @Test
    public void mcInterstitialsFollowMcQuestionsBetweenAds() throws Exception {
        AppHost.serveServerData("\"mcQuestionsBetweenAds\": 4", "\"mcQuestionsBetweenAds\": 1", "\"interval\": 1.0", "\"interval\": 0.1");
        Activity game = openGame(openMain());
        View screen = game.getWindow().getDecorView();
        tapRow(screen, R.id.rv_topics, "Animals");
        tapRow(screen, R.id.rv_levels, "Level 1");

        List<Integer> offers = new ArrayList<>();
        for (int question = 1; question <= 2; question++) {
            Question shown = GameData.getInstance().getQuestion();
            tapRow(screen, R.id.rv_answers, shown.getMultipleAnswers().get(shown.getCorrectAnswerIndex()));
            AppHost.idleFor(Duration.ofMillis(1000));
            if (AppHost.dialogTexts().contains(PREMIUM_OFFER)) {
                offers.add(question);
            }
        }

        assertEquals(Arrays.asList(2), offers);
    }

    @Test
    public void letterGameVideosPayTheUnlockedLevelAgainAndTheQuestionBonus() throws Exception {
        File root = AppHost.serveServerData("\"shouldShowRatingDialog\": true", "\"shouldShowRatingDialog\": false",
                "\"questionsBetweenAds\": 3", "\"questionsBetweenAds\": 100");
        PurchasesTest.addMoviesLevel3(root);
        Activity game = openGame(openMain());
        View screen = game.getWindow().getDecorView();
        DataManager.getInstance().increaseCoinsByAmount(2000);
        tapRow(screen, R.id.rv_topics, "Movies");
        tapRow(screen, R.id.rv_levels, "Level 1");
        tapRow(screen, R.id.rv_quotes, 0);
        revealAnswer(game);
        game.onBackPressed();
        AppHost.idle();
        tapRow(screen, R.id.rv_quotes, 1);

        // The 2nd solve opens level 3: 80 coins, and the unlocked dialog's video 80 more.
        revealAnswer(game);
        int coins = DataManager.getInstance().getCoinsAmount();
        AppHost.click(AppHost.dialog().findViewById(R.id.cv_double_up));
        assertEquals(coins + 80, DataManager.getInstance().getCoinsAmount());
        AppHost.click(AppHost.dialog().findViewById(R.id.iv_close));

        game.onBackPressed();
        AppHost.idle();
        game.onBackPressed();
        AppHost.idle();
        tapRow(screen, R.id.rv_levels, "Level 2");
        tapRow(screen, R.id.rv_quotes, 0);
        revealAnswer(game);
        assertEquals(View.VISIBLE, game.findViewById(R.id.cv_next_question).getVisibility());
        game.onBackPressed();
        AppHost.idle();
        tapRow(screen, R.id.rv_quotes, 1);

        // Every 4th solve, in a level not yet finished, offers a 120-coin video in place of the
        // next-question button; after the video the next question opens.
        revealAnswer(game);
        assertEquals(View.GONE, game.findViewById(R.id.cv_next_question).getVisibility());
        coins = DataManager.getInstance().getCoinsAmount();
        AppHost.click(game.findViewById(R.id.cv_question_extra_coin));
        assertEquals(coins + 120, DataManager.getInstance().getCoinsAmount());
        assertTrue(AppHost.texts(screen).contains("Question 3/3"));
    }

    @Test
    public void questionScreenVideoFallsBackToAudienceNetworkThenToTheFailureDialog() {
        Activity game = openGame(openMain());
        View screen = game.getWindow().getDecorView();
        tapRow(screen, R.id.rv_topics, "Movies");
        tapRow(screen, R.id.rv_levels, "Level 1");
        tapRow(screen, R.id.rv_quotes, 0);
        // From here on every ad that loads fails; the ones already loaded still play.
        AdRequest.failLoads = true;
        RewardedVideoAd.failLoads = true;

        AppHost.click(game.findViewById(R.id.cv_video));
        watchVideo();
        assertEquals(1060, DataManager.getInstance().getCoinsAmount());
        watchVideo();
        assertEquals(1120, DataManager.getInstance().getCoinsAmount());
        watchVideo();
        assertEquals(1120, DataManager.getInstance().getCoinsAmount());
        assertTrue(AppHost.dialogTexts().contains("No video"));
    }

    /**
     * Opens the first question of the level and goes back, times over; takes the premium offer
     * when it shows. Returns the openings after which it showed.
     */
    private static List<Integer> openQuestionAndTakeOffers(Activity game, int times) {
        List<Integer> offers = new ArrayList<>();
        for (int question = 1; question <= times; question++) {
            tapRow(game.getWindow().getDecorView(), R.id.rv_quotes, 0);
            AppHost.idleFor(Duration.ofMillis(500));
            if (AppHost.dialogTexts().contains(PREMIUM_OFFER)) {
                offers.add(question);
                AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));
            }
            game.onBackPressed();
            AppHost.idle();
        }
        return offers;
    }

    /** Presses the watch button of the video dialog that is showing and lets the video play. */
    private static void watchVideo() {
        AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));
        AppHost.idleFor(Duration.ofMillis(300));
    }

    /** Buys the reveal-answer hint on the question screen. */
    private static void revealAnswer(Activity game) {
        AppHost.click(game.findViewById(R.id.cv_hints));
        tapRow(AppHost.dialog().getWindow().getDecorView(), R.id.rv_hints, "Reveal the answer");
    }

}
