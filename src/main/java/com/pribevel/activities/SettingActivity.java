/*
 * Shows the settings fragment. Back leaves for MainActivity when child fragments are added;
 * otherwise the base handling runs.
 */
package com.pribevel.activities;

import android.os.Bundle;

import com.pribevel.R;
import com.pribevel.interfaces.IOnActionBarChangeListener;
import com.pribevel.managers.NavigationManager;

public class SettingActivity extends BaseActivity implements IOnActionBarChangeListener {

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initActivityView(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityContent() {
        NavigationManager.getInstance().goToSettingFragment(this);
    }

    @Override
    public void handleBackPress(boolean areFragmentsInBackStack, boolean areChildFragmentsAdded) {
        // The flag is forced to false on the fall-through, so the base class never sees child
        // fragments from this activity.
        if (areChildFragmentsAdded)
            NavigationManager.getInstance().goToMainActivity(this);
        else
            super.handleBackPress(areFragmentsInBackStack, false);
    }
}
