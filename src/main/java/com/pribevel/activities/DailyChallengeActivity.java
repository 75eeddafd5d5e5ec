/*
 * Supplies only its layout to BaseActivity's lifecycle; both setup hooks are empty, so nothing is
 * added here.
 */
package com.pribevel.activities;

import android.os.Bundle;

import com.pribevel.R;

public class DailyChallengeActivity extends BaseActivity{

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_daily_challenge;
    }

    @Override
    protected void initActivityView(Bundle savedInstanceStateBundle) {

    }

    @Override
    protected void initActivityContent() {

    }
}
