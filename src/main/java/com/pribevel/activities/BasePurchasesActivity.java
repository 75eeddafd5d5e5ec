/*
 * Base for activities that react to purchases. Each instance subscribes to the shared
 * PurchasesManager while it exists, gives activity results to the billing processor before normal
 * handling, and moves billing errors onto the UI thread. The purchase callbacks are empty, so
 * subclasses override only those they need.
 */
package com.pribevel.activities;

import android.content.Intent;
import android.os.Bundle;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.utils.Logger;

public abstract class BasePurchasesActivity extends BaseActivity implements
    PurchasesManager.IOnPurchasesListener {

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Remove activity listeners.
    PurchasesManager.getInstance().removeListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceStateBundle) {
    // The listener is added only after BaseActivity's setup has run, and it is paired with the
    // removal in onDestroy.
    super.onCreate(savedInstanceStateBundle);

    // Add activity purchases listener
    PurchasesManager.getInstance().addListener(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      BillingProcessor billingProcessor = PurchasesManager.getInstance().getBp();
      // The billing processor sees the result first. Only when a processor exists and reports it
      // did not handle the result does BaseActivity forward it to the purchases fragment.
      if (billingProcessor != null &&
          !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
        super.onActivityResult(requestCode, resultCode, data);
      }
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  @Override
  public void onBillingError(final int errorCode) {
    // Catch error (ui thread)
    try {
      // A finishing activity skips the error handling, which uses this activity as its context.
      if (!isFinishing()) {
        runOnUiThread(() -> PurchasesManager.getInstance().handleBillingError(BasePurchasesActivity.this,
            errorCode));
      }
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  /*
   * On Premium purchased.
   */
  @Override
  public void onPremiumPurchased() {
  }

  /*
   * On Remove Ads purchased.
   */
  @Override
  public void onRemoveAdsPurchased() {
  }

  /*
   * On Coins purchased.
   */
  @Override
  public void onCoinsPurchased(int coinsType) {
  }

  /*
   * On Topic purchased.
   */
  @Override
  public void onLockedTopicPurchased(int topic) {
  }

  /*
   * On Level purchased.
   */
  @Override
  public void onLockedLevelPurchased(int level) {
  }

}
