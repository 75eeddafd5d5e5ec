/*
 * Hosts the coins screen, adding the coins fragment only on first creation rather than on restore.
 */
package com.pribevel.activities;

import android.os.Bundle;

import com.pribevel.R;
import com.pribevel.managers.NavigationManager;

public class CoinsActivity extends BaseActivity {

  @Override
  protected void initActivityView(Bundle savedInstanceStateBundle) {
  }

  @Override
  protected void initActivityContent() {
    // Navigate to coins fragment
    NavigationManager.getInstance().goToCoinsFragment(this);
  }

  @Override
  protected int getActivityLayout() {
    return R.layout.activity_coins;
  }

  @Override
  public void handleBackPress(boolean close, boolean back) {
    // Only a request with both close and back set goes to the main activity; any other request
    // uses the default back handling.
    if (back && close) {
      NavigationManager.getInstance().goToMainActivity(this);
    } else {
      super.handleBackPress(close, back);
    }
  }
}
