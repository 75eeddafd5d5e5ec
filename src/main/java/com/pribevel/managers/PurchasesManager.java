/*
 * Runs in-app billing as one shared instance: it starts purchases through a BillingProcessor,
 * receives that processor's callbacks, applies each purchase to local state (coins, ads, premium,
 * unlocked topics and levels) and notifies registered listeners. initBillingProcessor has to run
 * before any purchase or price call, because each of those uses bp directly. The purchase methods
 * store what a later callback will need (sku, topicId, levelNum, the Realm) in fields, and
 * onProductPurchased or onBillingError read those fields back. The nested Product enum holds the
 * catalogue of ids, rewards, default prices and resources used for listings and reward amounts.
 */
package com.pribevel.managers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.pribevel.R;
import com.pribevel.activities.BaseActivity;
import com.pribevel.database.MyDatabase;
import com.pribevel.type_obj.GetCoinsInAppBilling;
import com.pribevel.utils.FlavorConsts;
import com.pribevel.utils.Logger;
import com.pribevel.utils.TextUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public class PurchasesManager implements BillingProcessor.IBillingHandler {

  private static final String TAG = "PurchasesManager";
  private static PurchasesManager instance;
  /**
   * Holds the id of the last remove-ads or premium purchase started; onBillingError reads it to
   * decide which ownership to re-check when the store reports the item as already owned.
   */
  private String sku = "";
  /**
   * Set when a topic or level unlock starts and read only when its purchase callback arrives, so a
   * second unlock started before the first completes replaces these values.
   */
  private int topicId, levelNum;

  /**
   * Listeners are kept unique by addListener; every notification loop iterates a copy, so a
   * listener that removes itself during a callback doesn't disturb the iteration.
   */
  private List<IOnPurchasesListener> listeners = new ArrayList<>();
  private BillingProcessor bp;
  /**
   * Realm handed in by the unlock purchase calls and used later by MyDatabase to record the
   * unlocked topic or level.
   */
  private Realm dbTypeRealm;

  private PurchasesManager() {
  }

  /**
   * Creates and initializes the processor with this object as its handler, so onBillingInitialized
   * and the purchase callbacks come back here; any failure is only logged and leaves bp unset.
   */
  public void initBillingProcessor(Context ctx) {
    try {
      Logger.d("AppDebugger", getClass().getSimpleName(), "init billing processor");
      String licenseKey = ctx.getString(R.string.in_app_billing_license_key);
      bp = new BillingProcessor(ctx, licenseKey, this);
      bp.initialize();
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  public static PurchasesManager getInstance() {
    if (instance == null) {
      instance = new PurchasesManager();
    }
    return instance;
  }

  public void addListener(IOnPurchasesListener olistener) {
    if (!listeners.contains(olistener)) {
      listeners.add(olistener);
    }
  }

  public void removeListener(IOnPurchasesListener olistener) {
    listeners.remove(olistener);
  }

  /**
   * The product is consumed before buying so the same coin pack can be bought repeatedly; the
   * reward is granted later in onProductPurchased, not here.
   */
  public void purchaseCoins(BaseActivity act, String productId) {
    try {
      bp.consumePurchase(productId);
      bp.purchase(act, productId);
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }

  }

  public void purchaseRemoveAds(BaseActivity act) {
    try {
      // Recorded before launching the flow so an "already owned" error can be resolved against
      // this product.
      sku = SKU_REMOVE_ADS;

      bp.purchase(act, SKU_REMOVE_ADS);

    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  public void purchasePremium(Activity act, String source) {
    try {
      FirebaseAnalyticsManager.getInstance().logPremiumAdsClickedEvent(source);
      sku = SKU_PREMIUM;

      bp.purchase(act, SKU_PREMIUM);

    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  /**
   * Topic id and Realm must be stored before launching the flow, because userPurchasedLockedTopic
   * reads them when the purchase completes.
   */
  public void purchaseLockedTopic(BaseActivity act, Realm dbTypeRealm, int topicId) {
    try {
      this.topicId = topicId;
      this.dbTypeRealm = dbTypeRealm;
      bp.consumePurchase(SKU_UNLOCK_TOPIC);
      bp.purchase(act, SKU_UNLOCK_TOPIC);

    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  /**
   * Here typeId is stored in topicId; userPurchasedLockedLevel passes topicId and levelNum
   * together to MyDatabase.
   */
  public void purchaseLockedLevel(BaseActivity act, Realm dbTypeRealm, int typeId, int levelNum) {
    try {
      this.levelNum = levelNum;
      this.topicId = typeId;
      this.dbTypeRealm = dbTypeRealm;
      bp.consumePurchase(SKU_UNLOCK_LEVEL);
      bp.purchase(act, SKU_UNLOCK_LEVEL);
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }

  }

  /**
   * Restores a remove-ads purchase found in the store's records; it sets premium as well as
   * ads-removed, and notifies listeners only when isAfterPurchase is true, i.e. when reached from
   * a purchase attempt rather than from startup.
   */
  private void userHasHistoryRemoveAdsPurchase(boolean isAfterPurchase) {
    try {
      DataManager.getInstance().setAdsRemoved();
      DataManager.getInstance().setPremium();
      if (isAfterPurchase) {
        List<IOnPurchasesListener> cloneOfListeners = new ArrayList<>(listeners);

        for (IOnPurchasesListener listener : cloneOfListeners) {
          listener.onRemoveAdsPurchased();
        }
      }


    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  /**
   * Unlike the history path, this only marks ads as removed; premium is not set.
   */
  private void userPurchasedRemoveAds() {
    try {
      SoundManager.getInstance().playSound(SoundManager.SOUND_REWARD);
      DataManager.getInstance().setAdsRemoved();

      List<IOnPurchasesListener> cloneOfListeners = new ArrayList<>(listeners);

      for (IOnPurchasesListener listener : cloneOfListeners) {
        listener.onRemoveAdsPurchased();
      }


    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  private void userPurchasedCoins(int coins) {
    try {
      SoundManager.getInstance().playSound(SoundManager.SOUND_REWARD);
      DataManager.getInstance().increaseCoinsByAmount(coins);
      FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("purchase", coins);

      List<IOnPurchasesListener> cloneOfListeners = new ArrayList<>(listeners);

      for (IOnPurchasesListener listener : cloneOfListeners) {
        listener.onCoinsPurchased(coins);
      }


    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  private void userPurchasedLockedTopic() {
    try {
      SoundManager.getInstance().playSound(SoundManager.SOUND_REWARD);
      MyDatabase.getInstance().setTopicPurchased(dbTypeRealm, topicId);
      List<IOnPurchasesListener> cloneOfListeners = new ArrayList<>(listeners);

      for (IOnPurchasesListener listener : cloneOfListeners) {
        listener.onLockedTopicPurchased(topicId);
      }


    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }

  }

  private void userPurchasedLockedLevel() {
    try {
      SoundManager.getInstance().playSound(SoundManager.SOUND_REWARD);
      MyDatabase.getInstance().setLevelPurchased(dbTypeRealm, topicId, levelNum);

      List<IOnPurchasesListener> cloneOfListeners = new ArrayList<>(listeners);

      for (IOnPurchasesListener listener : cloneOfListeners) {
        listener.onLockedLevelPurchased(levelNum);
      }


    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }

  }

  /**
   * Grants premium and also credits the premium reward from the enum, 2000 coins with the current
   * constants.
   */
  private void userPurchasedMcPremium() {
    try {
      SoundManager.getInstance().playSound(SoundManager.SOUND_REWARD);
      DataManager.getInstance().setPremium();
      DataManager.getInstance().increaseCoinsByAmount(PurchasesManager.Product.getRewardAmountForProductId(SKU_PREMIUM));

      List<IOnPurchasesListener> cloneOfListeners = new ArrayList<>(listeners);

      for (IOnPurchasesListener listener : cloneOfListeners) {
        listener.onPremiumPurchased();
      }

    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }

  }

  /**
   * Sets the premium flag without crediting the 2000-coin reward that a fresh premium purchase
   * gives.
   */
  private void userHasHistoryPremiumPurchase(boolean isAfterPurchase) {
    try {
      DataManager.getInstance().setPremium();
      if (isAfterPurchase) {
        List<IOnPurchasesListener> cloneOfListeners = new ArrayList<>(listeners);

        for (IOnPurchasesListener listener : cloneOfListeners) {
          listener.onPremiumPurchased();
        }
      }

    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  /**
   * Builds the store listing in FlavorConsts.PRODUCT_LIST order, taking each price from
   * DataManager (filled by updatePurchasePrices) and titles and descriptions from Product.
   */
  List<GetCoinsInAppBilling> getPurchasesListingsDetails(Context ctx, Realm dbTypeRealm) {
    List<GetCoinsInAppBilling> coinList = new ArrayList<>();
    // Passed to the description lookup, where it selects between the two premium subtitle strings.
    boolean areNotOldTypes = MyDatabase.getInstance().hasMcTopic(dbTypeRealm);

    for (Product product : FlavorConsts.PRODUCT_LIST) {

      coinList.add(new GetCoinsInAppBilling(product.imgRes, DataManager.getInstance().getIAPPriceForId(product.productId),
              Product.getTitleForProductId(ctx, product.productId),
              product.productId,
              Product.getDescForProductsId(ctx, product.productId, areNotOldTypes),
              product.descColorRes));
    }

    // hide remove-ads once bought, mark premium as purchased
    for (int j = coinList.size() - 1; j >= 0; j--) {

      // The loop runs from the end so removing an entry doesn't shift the entries still to be
      // visited.
      if (coinList.get(j).getProductId().equals(SKU_REMOVE_ADS) && DataManager.getInstance().isAdsRemoved()) {
        coinList.remove(j);
      } else if (coinList.get(j).getProductId().equals(SKU_PREMIUM) && DataManager.getInstance().isPremium()) {
        coinList.get(j).setPurchased(true);
      }
    }

    return coinList;
  }


  /**
   * Runs on a background thread via AsyncTask, since the store query is a blocking call.
   */
  public void updatePurchasePrices() {
    Runnable r = () -> {
      try {
        ArrayList<String> skuList = Product.getListOfPurchaseProductsIds();
        for (String id : skuList) {
          boolean isIAPExists = DataManager.getInstance().isIAPExists(id);
          // Stores the enum's default price only for ids with no stored price yet, e.g. purchase1
          // gets "0.99$"; a price saved earlier is kept if the store query then fails.
          if (!isIAPExists) {
            DataManager.getInstance().setIAPPriceForId(id, Product.getPriceForProductId(id));
          }
        }
        List<SkuDetails> list = bp.getPurchaseListingDetails(skuList);

        if (list != null) {
          for (SkuDetails item : list) {
            // Store prices overwrite whatever was stored, so the listing shows the store's
            // localized text once a query has succeeded.
            DataManager.getInstance().setIAPPriceForId(item.productId, item.priceText);
          }
        }
      } catch (Exception e) {
        Logger.e("AppDebugger", e.getMessage(), e);
      }
    };

    AsyncTask.execute(r);
  }

  @Override
  public void onProductPurchased(String productId, TransactionDetails details) {
    try {
      // The first switch maps the product id to a case number and the second dispatches on it; an
      // unknown id leaves -1 and matches no case, so nothing is granted.
      int purchaseCase = -1;

      switch (productId) {
        case SKU_PURCHASE1:
          purchaseCase = 0;
          break;
        case SKU_PURCHASE2:
          purchaseCase = 1;
          break;
        case SKU_PURCHASE3:
          purchaseCase = 2;
          break;
        case SKU_PURCHASE4:
          purchaseCase = 3;
          break;
        case SKU_UNLOCK_LEVEL:
          purchaseCase = 4;
          break;
        case SKU_UNLOCK_TOPIC:
          purchaseCase = 5;
          break;
        case SKU_REMOVE_ADS:
          purchaseCase = 6;
          break;
        case SKU_PREMIUM:
          purchaseCase = 7;
          break;
      }

      switch (purchaseCase) {
        case 0:
        case 1:
        case 2:
        case 3:
          // Example: purchase2 maps to case 1, its reward lookup returns 5000, and 5000 coins are
          // credited and passed to listeners.
          int rewardAmount = Product.getRewardAmountForProductId(productId);
          userPurchasedCoins(rewardAmount);
          break;

        case 4:
          userPurchasedLockedLevel();
          break;

        case 5:
          userPurchasedLockedTopic();
          break;

        case 6:
          userPurchasedRemoveAds();
          break;

        case 7:
          userPurchasedMcPremium();
          break;
      }
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  @Override
  public void onPurchaseHistoryRestored() {
    Logger.d("AppDebugger", TAG, "onPurchaseHistoryRestored");
  }

  /**
   * Error code values come from the billing library; only 7 gets special handling, and every other
   * code except 100 is forwarded to listeners.
   */
  @Override
  public void onBillingError(int errorCode, Throwable error) {

    // 100: ignored error code
    if (errorCode == 100) {
      return;
    }
    try {
      // 7: item already owned
      if (errorCode == 7) {

        // The sku field tells which ownership to check; when it holds neither remove-ads nor
        // premium, nothing happens for code 7.
        switch (sku) {
          case SKU_REMOVE_ADS:
            boolean isRemoveAdsPurchased = bp.isPurchased(SKU_REMOVE_ADS);
            if (isRemoveAdsPurchased) {
              userHasHistoryRemoveAdsPurchase(true);
            }
            break;
          case SKU_PREMIUM:
            boolean isPremiumPurchased = bp.isPurchased(SKU_PREMIUM);
            if (isPremiumPurchased) {
              userHasHistoryPremiumPurchase(true);
            }
            break;
        }

      } else {
        List<IOnPurchasesListener> cloneOfListeners = new ArrayList<>(listeners);

        for (IOnPurchasesListener listener : cloneOfListeners) {
          listener.onBillingError(errorCode);
        }
      }
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }


  @Override
  public void onBillingInitialized() {
    try {
      if (bp != null) {
        if (!DataManager.getInstance().isAdsRemoved() && bp.isPurchased(SKU_REMOVE_ADS)) {
          userHasHistoryRemoveAdsPurchase(false);
        }

        if (!DataManager.getInstance().isPremium() && bp.isPurchased(SKU_PREMIUM)) {
          userHasHistoryPremiumPurchase(false);
        }
      }
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  public void releaseBillingProcessor() {
    try {
      if (bp != null) {
        Logger.d("AppDebugger", getClass().getSimpleName(), "Release billing processor");
        bp.release();
      }
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  /****
   * Product IDs
   */
  public static final String SKU_PREMIUM = "mc_premium";

  public static final String SKU_REMOVE_ADS = "remove_ads";
  public static final String SKU_PURCHASE1 = "purchase1";
  public static final String SKU_PURCHASE2 = "purchase2";
  public static final String SKU_PURCHASE3 = "purchase3";
  public static final String SKU_PURCHASE4 = "purchase4";
  public static final String SKU_UNLOCK_LEVEL = "unlock_level";
  public static final String SKU_UNLOCK_TOPIC = "unlock_topic";

  private static final String SKU_TEST = "android.test.purchased";


  private static final int REWARD_AMOUNT_SKU_PREMIUM = 2000;
  private static final int REWARD_AMOUNT_SKU_PURCHASE1 = 600;
  private static final int REWARD_AMOUNT_SKU_PURCHASE2 = 5000;
  private static final int REWARD_AMOUNT_SKU_PURCHASE3 = 11000;
  private static final int REWARD_AMOUNT_SKU_PURCHASE4 = 25000;

  private static final int IMG_RES_PREMIUM = R.drawable.ic_premium;
  private static final int IMG_RES_SKU_REMOVE_ADS = R.drawable.ic_remove_ads;
  private static final int IMG_RES_SKU_PURCHASE1 = R.drawable.ic_daily_coins_1;
  private static final int IMG_RES_SKU_PURCHASE2 = R.drawable.ic_daily_coins_2;
  private static final int IMG_RES_SKU_PURCHASE3 = R.drawable.ic_daily_coins_3;
  private static final int IMG_RES_SKU_PURCHASE4 = R.drawable.ic_daily_coins_4;

  private static final String DEFAULT_PREMIUM_PRICE = "2.99$";
  private static final String DEFAULT_REMOVE_ADS_PRICE = "1.99$";
  private static final String DEFAULT_PURCHASE1_PRICE = "0.99$";
  private static final String DEFAULT_PURCHASE2_PRICE = "3.99$";
  private static final String DEFAULT_PURCHASE3_PRICE = "9.99$";
  private static final String DEFAULT_PURCHASE4_PRICE = "19.99$";
  private static final String DEFAULT_UNLOCK_TOPIC_PRICE = "2.49$";
  private static final String DEFAULT_UNLOCK_LEVEL_PRICE = "0.99$";

  public BillingProcessor getBp() {
    return bp;
  }

  public enum Product {
    //mc_premium
    PREMIUM(SKU_PREMIUM, IMG_RES_PREMIUM, REWARD_AMOUNT_SKU_PREMIUM, DEFAULT_PREMIUM_PRICE, R.string.premium_title, 0, R.color.dark_orange),

    //remove_ads
    REMOVE_ADS(SKU_REMOVE_ADS, IMG_RES_SKU_REMOVE_ADS, 0, DEFAULT_REMOVE_ADS_PRICE, R.string.remove_ads, 0, R.color.white),

    //purchase1
    PURCHASE1(SKU_PURCHASE1, IMG_RES_SKU_PURCHASE1, REWARD_AMOUNT_SKU_PURCHASE1, DEFAULT_PURCHASE1_PRICE, 0, 0, R.color.white),

    //purchase2
    PURCHASE2(SKU_PURCHASE2, IMG_RES_SKU_PURCHASE2, REWARD_AMOUNT_SKU_PURCHASE2, DEFAULT_PURCHASE2_PRICE, 0, 0, R.color.white),

    //purchase3
    PURCHASE3(SKU_PURCHASE3, IMG_RES_SKU_PURCHASE3, REWARD_AMOUNT_SKU_PURCHASE3, DEFAULT_PURCHASE3_PRICE, 0, 0, R.color.white),

    //purchase4
    PURCHASE4(SKU_PURCHASE4, IMG_RES_SKU_PURCHASE4, REWARD_AMOUNT_SKU_PURCHASE4, DEFAULT_PURCHASE4_PRICE, 0, 0, R.color.white),

    //unlock_level
    OPEN_LOCKED_LEVEL(SKU_UNLOCK_LEVEL, 0, 0, DEFAULT_UNLOCK_LEVEL_PRICE, 0, 0, R.color.white),

    //unlock_topic
    OPEN_LOCKED_TOPIC(SKU_UNLOCK_TOPIC, 0, 0, DEFAULT_UNLOCK_TOPIC_PRICE, 0, 0, R.color.white);


    private String productId;
    private int imgRes, rewardAmount;
    private String defaultPrice;
    private int titleResId, descResId, descColorRes;


    Product(String productId, int imgRes, int rewardAmount, String defaultPrice, int titleResId, int descResId, int descColorRes) {
      this.productId = productId;
      this.imgRes = imgRes;
      this.rewardAmount = rewardAmount;
      this.defaultPrice = defaultPrice;
      this.titleResId = titleResId;
      this.descResId = descResId;
      this.descColorRes = descColorRes;
    }

    /**
     * Linear scan over the enum; an unknown id gives 0, and remove-ads and the unlock products
     * also give 0.
     */
    public static int getRewardAmountForProductId(String productId) {
      int length = Product.values().length;
      for (int i = 0; i < length; i++) {
        if (values()[i].productId.equals(productId)) {
          return values()[i].rewardAmount;
        }
      }
      return 0;
    }

    /**
     * Returns "" for an id not in the enum.
     */
    public static String getPriceForProductId(String productId) {
      int length = Product.values().length;
      for (int i = 0; i < length; i++) {
        if (values()[i].productId.equals(productId)) {
          return values()[i].defaultPrice;
        }
      }
      return "";
    }

    public static String getTitleForProductId(Context ctx, String productId) {

      int length = Product.values().length;
      for (int i = 0; i < length; i++) {

        if (values()[i].productId.equals(productId)) {

          // Coin packs have no title resource; their title is the reward amount, formatted by
          // TextUtils and put into the coins string, e.g. purchase3 with 11000.
          if (productId.equals(PURCHASE1.productId) || productId.equals(PURCHASE2.productId) || productId.equals(PURCHASE3.productId) || productId.equals(PURCHASE4.productId)) {
            String coins = TextUtils.getAmountAsStringWithCommas(Product.getRewardAmountForProductId(productId));
            return ctx.getString(R.string.coins, coins);
          }

          // A title resource of 0 means no title, so "" is returned.
          return values()[i].titleResId != 0 ? ctx.getString(values()[i].titleResId) : "";
        }

      }
      return "";
    }

    /**
     * Only premium has a description: its reward is formatted into one of two subtitle strings
     * chosen by areNotOldTypes; every other constant has descResId 0 and so gets "".
     */
    public static String getDescForProductsId(Context ctx, String productId, boolean areNotOldTypes) {
      int length = Product.values().length;
      for (int i = 0; i < length; i++) {

        if (productId.equals(values()[i].productId)) {

          if (productId.equals(SKU_PREMIUM)) {

            return areNotOldTypes ? String.format(Locale.ENGLISH, ctx.getString(R.string.mc_premium_sub_title), values()[i].rewardAmount) :
                    String.format(Locale.ENGLISH, ctx.getString(R.string.premium_sub_title), values()[i].rewardAmount);
          }

          return values()[i].descResId != 0 ? ctx.getString(values()[i].descResId) : "";
        }
      }
      return "";
    }

    /**
     * Lists all eight product ids, both to seed default prices and to query the store in
     * updatePurchasePrices.
     */
    private static ArrayList<String> getListOfPurchaseProductsIds() {

      return new ArrayList<>(Arrays.asList(
              PREMIUM.productId,
              REMOVE_ADS.productId,
              PURCHASE1.productId,
              PURCHASE2.productId,
              PURCHASE3.productId,
              PURCHASE4.productId,
              OPEN_LOCKED_LEVEL.productId,
              OPEN_LOCKED_TOPIC.productId));
    }


  }

  public void handleBillingError(Context ctx, int errorResultCode) {
  }

  @SuppressWarnings("unused")
  public interface IOnPurchasesListener {

    void onCoinsPurchased(int coins);

    void onRemoveAdsPurchased();

    void onPremiumPurchased();

    void onLockedTopicPurchased(int topicId);

    void onLockedLevelPurchased(int levelNum);

    void onBillingError(int errorCode);
  }


}
