/*
 * Opens the main fragment and starts app-wide checks: an update check before navigating, then a
 * refresh of purchase prices and remote config setup after it.
 */
package com.pribevel.activities;

import android.os.Bundle;

import com.pribevel.R;
import com.pribevel.managers.GeneralManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.PurchasesManager;

public class MainActivity extends BaseActivity {

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initActivityView(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityContent() {
        GeneralManager.getInstance().checkForAppNewUpdateAvailable(this);

        NavigationManager.getInstance().goToMainFragment(this);

        PurchasesManager.getInstance().updatePurchasePrices();
        GeneralManager.getInstance().setRemoteConfig(this);
    }

    @Override
    public void handleBackPress(boolean areFragmentsInBackStack, boolean areChildFragmentsAdded) {
        // Back from here finishes this activity and every activity below it in the task, instead
        // of navigating anywhere.
        finishAffinity();
    }
}
