/*
 * Drives the app's purchase flows end to end against a billing service that runs inside the test.
 * Before each test, Store.install binds Store in place of the Play billing service and restarts
 * the app. A test then taps a buy control and reads store.asked to see which product was
 * requested. It changes the outcome by adding that product to store.owned before tapping again,
 * then reads the result from DataManager and from the screen's texts. The static helpers open
 * screens, find and tap list rows and edit the served question data, and RatingTest reuses some of
 * them.
 */
package com.pribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.PurchasesManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Purchases: each buy button asks the real billing library for its product; the store's part is
 * played here by {@link Store}, so a purchase is paid only when the test's store says so.
 */
public class PurchasesTest extends AppTest {

    /**
     * Created anew before every test, so asked and owned start empty each time.
     */
    private Store store;

    @Before
    public void playTheStore() {
        // Runs before any screen opens, because install restarts the app and the app's billing
        // client must bind to this store.
        store = Store.install();
    }

    @Test
    public void premiumCardGrantsPremiumAndItsCoinsOnlyWhenPaid() {
        Activity main = openMain();
        View premiumCard = main.findViewById(R.id.cv_premium);

        // The store does not own premium yet, so it answers canceled and nothing is granted: coins
        // stay at the starting 1000.
        AppHost.click(premiumCard);
        assertEquals(Arrays.asList(PurchasesManager.SKU_PREMIUM), store.asked);
        assertFalse(DataManager.getInstance().isPremium());
        assertEquals(1000, DataManager.getInstance().getCoinsAmount());

        // Once premium is owned, the buy answer becomes "already owned", which counts as paid.
        // Premium adds 2000 coins (1000 to 3000), turns ads off and hides the card.
        store.owned.add(PurchasesManager.SKU_PREMIUM);
        AppHost.click(premiumCard);
        assertTrue(DataManager.getInstance().isPremium());
        assertFalse(DataManager.getInstance().shouldShowAds());
        assertEquals(3000, DataManager.getInstance().getCoinsAmount());
        assertEquals(View.GONE, premiumCard.getVisibility());
    }

    @Test
    public void forgedStoreAnswersReachTheBillingCheckAndAreRefused() {
        // Records every billing error code reported to listeners; the other callbacks ignore their
        // events.
        List<Integer> errors = new ArrayList<>();
        PurchasesManager.getInstance().addListener(new PurchasesManager.IOnPurchasesListener() {
            @Override public void onCoinsPurchased(int coins) { }
            @Override public void onRemoveAdsPurchased() { }
            @Override public void onPremiumPurchased() { }
            @Override public void onLockedTopicPurchased(int topicId) { }
            @Override public void onLockedLevelPurchased(int levelNum) { }
            @Override public void onBillingError(int errorCode) { errors.add(errorCode); }
        });
        Activity main = openMain();
        Activity game = openGame(main);
        // A successful result whose signature is the word "forged", for a product the app sells,
        // so only the signature check can refuse it.
        Intent forged = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "forged")
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"purchase4\",\"purchaseToken\":\"t\"}");

        // MainActivity hands results on to MainFragment (BasePurchasesFragment), GameActivity
        // (BasePurchasesActivity) to the billing processor itself.
        shadowOf(main).callOnActivityResult(32459, Activity.RESULT_OK, forged);
        shadowOf(game).callOnActivityResult(32459, Activity.RESULT_OK, forged);

        // One refusal per activity shows that both routes reach the billing check. No coins are
        // credited, so the amount stays 1000.
        assertEquals(Arrays.asList(102, 102), errors);
        assertEquals(1000, DataManager.getInstance().getCoinsAmount());
    }

    @Test
    public void coinPackIsCreditedOncePerPaymentAndThePremiumRowMarksItsPurchase() {
        Activity main = openMain();
        main.findViewById(R.id.iv_coins).performClick();
        // The coins icon starts the coins screen; follow returns that started activity.
        Activity coinsScreen = AppHost.follow(main);
        View screen = coinsScreen.getWindow().getDecorView();

        // Not owned, so the store answers canceled and no coins arrive.
        tapRow(screen, R.id.rv_get_coins, "11,000 coins");
        assertEquals(1000, DataManager.getInstance().getCoinsAmount());
        store.owned.add(PurchasesManager.SKU_PURCHASE3);
        // Paid this time, so 11,000 coins are credited: 1000 + 11000 = 12000.
        tapRow(screen, R.id.rv_get_coins, "11,000 coins");
        assertEquals(12000, DataManager.getInstance().getCoinsAmount());
        // Bought again: the app consumes the paid pack first, so no payment means no coins.
        tapRow(screen, R.id.rv_get_coins, "11,000 coins");
        // Store.consumePurchase removes by token, and getPurchases sets each token to the product
        // id. Consuming the pack therefore drops purchase3 from owned, and the third buy is
        // canceled.
        assertEquals(12000, DataManager.getInstance().getCoinsAmount());
        // Every tap reaches the store, paid or not, so all three requests are recorded in order.
        assertEquals(Arrays.asList("purchase3", "purchase3", "purchase3"), store.asked);

        // Premium bought from the coins list grants the same 2000 coins: 12000 to 14000.
        store.owned.add(PurchasesManager.SKU_PREMIUM);
        tapRow(screen, R.id.rv_get_coins, "Premium");
        assertTrue(DataManager.getInstance().isPremium());
        assertEquals(14000, DataManager.getInstance().getCoinsAmount());
        // Once bought, the premium row stops showing its price.
        List<String> premiumRow = AppHost.texts(row(screen, R.id.rv_get_coins, "Premium"));
        assertFalse(premiumRow.toString(), premiumRow.contains("2.99$"));
    }

    @Test
    public void lockedTopicOpensWhenTheStorePaysForIt() {
        Activity game = openGame(openMain());
        View screen = game.getWindow().getDecorView();

        // Food is locked; the positive button of its dialog starts the unlock purchase.
        tapRow(screen, R.id.rv_topics, "Food");
        AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));
        assertEquals(Arrays.asList(PurchasesManager.SKU_UNLOCK_TOPIC), store.asked);
        // Canceled, so the topic stays locked and still shows its unlock counter.
        assertTrue(AppHost.texts(screen).contains("5 more to unlock"));

        store.owned.add(PurchasesManager.SKU_UNLOCK_TOPIC);
        // Paid, so the same two taps now open the topic and its level list.
        tapRow(screen, R.id.rv_topics, "Food");
        AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));
        List<String> texts = AppHost.texts(screen);
        assertTrue(texts.toString(), texts.contains("Food") && texts.contains("Level 1"));
    }

    @Test
    public void lockedLevelOpensWhenTheStorePaysForIt() throws Exception {
        // The extra level must be in the served data before the app loads it, so this runs before
        // the app opens.
        addMoviesLevel3(AppHost.serveServerData());
        Activity game = openGame(openMain());
        View screen = game.getWindow().getDecorView();
        tapRow(screen, R.id.rv_topics, "Movies");

        tapRow(screen, R.id.rv_levels, "Level 3");
        AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));
        assertEquals(Arrays.asList(PurchasesManager.SKU_UNLOCK_LEVEL), store.asked);
        // Not paid, so the level's only question, T-REX, is not shown.
        assertFalse(AppHost.texts(screen).contains("T-REX"));

        store.owned.add(PurchasesManager.SKU_UNLOCK_LEVEL);
        tapRow(screen, R.id.rv_levels, "Level 3");
        AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("T-REX"));
    }

    @Test
    public void lockedMultipleChoiceLevelOpensItsOwnGameWhenPaid() throws Exception {
        // Adds two multiple-choice questions to level 3 of topic 2, with ids 7 and 8 and texts A
        // and B, before the app reads the data.
        File questions = new File(AppHost.serveServerData(), "General/data-en.json");
        String level3 = "{\"id\": %d, \"topicId\": 2, \"levelNum\": 3, \"imageType\": 3, \"questionTxt\": \"%s\","
                + " \"answers\": [\"SWAN\", \"CROW\", \"DUCK\", \"OWL\"], \"correctAnswerIndex\": 0},";
        // Inserting right after the opening bracket, each entry with a trailing comma, keeps the
        // JSON valid only while questions_list already has an entry.
        Files.write(questions.toPath(), new String(Files.readAllBytes(questions.toPath()), StandardCharsets.UTF_8)
                .replace("\"questions_list\": [", "\"questions_list\": [" + String.format(level3, 7, "A") + String.format(level3, 8, "B"))
                .getBytes(StandardCharsets.UTF_8));
        Activity game = openGame(openMain());
        View screen = game.getWindow().getDecorView();
        tapRow(screen, R.id.rv_topics, "Animals");

        // Owned before the first tap, so the one purchase is paid at once.
        store.owned.add(PurchasesManager.SKU_UNLOCK_LEVEL);
        tapRow(screen, R.id.rv_levels, "Level 3");
        AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));

        // SWAN is one of the inserted answers, so seeing it shows the multiple-choice game opened
        // on the level.
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("SWAN"));
    }

    @Test
    public void billingInitRestoresRemovedAdsTheStoreHolds() {
        // Owned before the main screen opens, so the product is there when owned purchases are
        // restored.
        store.owned.add(PurchasesManager.SKU_REMOVE_ADS);

        Activity main = openMain();

        // The restored ad removal also sets premium and hides the premium card, yet credits no
        // coins: the amount stays 1000.
        assertTrue(DataManager.getInstance().isAdsRemoved());
        assertTrue(DataManager.getInstance().isPremium());
        assertEquals(1000, DataManager.getInstance().getCoinsAmount());
        assertEquals(View.GONE, main.findViewById(R.id.cv_premium).getVisibility());
    }

    // ---- helpers, shared with the ads and rating tests ----

    /** Launches the app to the main screen and closes the first-run welcome. */
    static Activity openMain() {
        Activity main = AppHost.launchToMain();
        // The welcome dialog shows on a first run; idling lets its dismissal finish before the
        // test goes on.
        AppHost.dialog().dismiss();
        AppHost.idle();
        return main;
    }

    /** Presses play on the main screen and follows to the game. */
    static Activity openGame(Activity main) {
        AppHost.click(main.findViewById(R.id.cv_start));
        return AppHost.follow(main);
    }

    /** The first row of a list (scrolled to) that shows the text. */
    static View row(View root, int listId, String text) {
        RecyclerView list = root.findViewById(listId);
        // Rows are scanned in adapter order, and the first row whose texts contain the text wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (AppHost.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View rowAt(RecyclerView list, int position) {
        // Scrolling and then idling lets layout bind the position; without it,
        // findViewHolderForAdapterPosition returns null for positions off screen.
        list.scrollToPosition(position);
        AppHost.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row that shows the text, where the user taps it. */
    static void tapRow(View root, int listId, String text) {
        tap(row(root, listId, text));
    }

    static void tapRow(View root, int listId, int position) {
        // Picks the row by adapter position, for rows with no unique text to search by.
        tap(rowAt(root.findViewById(listId), position));
    }

    /** Clicks the first view of the row, in layout order, that listens to clicks. */
    private static boolean tap(View view) {
        // Depth first in child order, starting with the row itself, so a row with its own listener
        // is clicked as a whole.
        if (view.hasOnClickListeners()) {
            AppHost.click(view);
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        // False when nothing in the subtree listens; tapRow then clicks nothing and does not fail.
        return false;
    }

    /** Adds a third level, of one question, to the Movies topic of the served data. */
    static void addMoviesLevel3(File root) throws IOException {
        // Prepends one question with topicId 1 and levelNum 3; its trailing comma needs
        // questions_list to hold an entry already.
        File questions = new File(root, "General/data-en.json");
        String json = new String(Files.readAllBytes(questions.toPath()), StandardCharsets.UTF_8).replace("\"questions_list\": [",
                "\"questions_list\": [{\"id\": 9, \"topicId\": 1, \"levelNum\": 3, \"language\": 1, \"imageType\": 3,"
                        + " \"questionTxt\": \"T-REX\", \"answerTxt\": \"JURASSIC PARK\", \"image\": \"\", \"zoomProps\": \"\", \"category\": \"Movie\"},");
        Files.write(questions.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The store's part, in test code only: the Play billing service the app binds to. It records
     * the products asked for and answers a buy with "already owned" for the products this account
     * owns (a paid purchase, which the billing library hands on as purchased) and with "canceled"
     * for the rest. It lists the owned products for restore and consumes them on request.
     */
    static class Store extends IInAppBillingService.Stub {
        /**
         * Product ids of every buy request, in order, with repeats kept.
         */
        final List<String> asked = new ArrayList<>();
        /**
         * A LinkedHashSet keeps insertion order, so getPurchases lists products in the order they
         * were added.
         */
        final Set<String> owned = new LinkedHashSet<>();

        /** Installs the store and starts the app's process again, so that it binds to it. */
        static Store install() {
            Store store = new Store();
            // Any bind to this component name receives the store as its binder.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName("com.android.vending", "InAppBillingService"), store);
            // The billing library loads the owned products in an AsyncTask: run it in turn.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // The app state is reset and onCreate runs again after the service is registered, so
            // the startup bind reaches this store.
            AppHost.reset();
            RuntimeEnvironment.getApplication().onCreate();
            return store;
        }

        private static Bundle response(int code) {
            Bundle bundle = new Bundle();
            // Every answer carries an empty DETAILS_LIST, so no product details are ever offered.
            bundle.putInt("RESPONSE_CODE", code);
            bundle.putStringArrayList("DETAILS_LIST", new ArrayList<>());
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int api, String packageName, String sku, String type, String payload) {
            // Recorded before answering, so canceled buys are counted too.
            asked.add(sku);
            // Uses 7 for owned products and 1 for all others, with the meanings the class comment
            // gives.
            return response(owned.contains(sku) ? 7 : 1);
        }

        @Override
        public Bundle getPurchases(int api, String packageName, String type, String token) {
            ArrayList<String> data = new ArrayList<>();
            // Only the "inapp" type lists owned products; any other type gets an empty list.
            for (String sku : type.equals("inapp") ? owned : new LinkedHashSet<String>()) {
                // The token is the product id itself, which lets consumePurchase find the product
                // to remove.
                data.add("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + sku + "\"}");
            }
            Bundle bundle = response(0);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            // One signature per purchase entry keeps the two lists the same length.
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(data.size(), "")));
            return bundle;
        }

        @Override
        public int consumePurchase(int api, String packageName, String token) {
            // An unknown token removes nothing, and the result is 0 either way.
            owned.remove(token);
            return 0;
        }

        // The rest of the service: billing is supported, no product details, no other buy flows.
        @Override public int isBillingSupported(int api, String packageName, String type) { return 0; }
        @Override public int isBillingSupportedExtraParams(int api, String packageName, String type, Bundle extras) { return 0; }
        @Override public int stub(int api, String packageName, String type) { return 0; }
        @Override public Bundle getSkuDetails(int api, String packageName, String type, Bundle skus) { return response(0); }
        @Override public Bundle getPurchaseHistory(int api, String packageName, String type, String token, Bundle extras) { return response(0); }
        /**
         * The buy flow that replaces products delegates to getBuyIntent, so it records and answers
         * the same way.
         */
        @Override public Bundle getBuyIntentToReplaceSkus(int api, String packageName, List<String> oldSkus, String sku, String type,
                                                          String payload) { return getBuyIntent(api, packageName, sku, type, payload); }
        /**
         * Buys with extra parameters also delegate to getBuyIntent.
         */
        @Override public Bundle getBuyIntentExtraParams(int api, String packageName, String sku, String type, String payload,
                                                        Bundle extras) { return getBuyIntent(api, packageName, sku, type, payload); }
    }
}
