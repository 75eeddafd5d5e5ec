/*
 * Shows the invite-friend fragment in its own activity and overrides back navigation.
 */
package com.pribevel.activities;

import android.os.Bundle;

import com.pribevel.R;
import com.pribevel.managers.NavigationManager;

public class InviteFriendActivity extends BaseActivity {

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void initActivityView(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityContent() {
        NavigationManager.getInstance().goToInviteFriendFragment(this);
    }

    @Override
    public void handleBackPress(boolean areFragmentsInBackStack, boolean areChildFragmentsAdded) {
        // Back returns to MainActivity only when child fragments are added and the back stack is
        // not empty. Otherwise the base class handles it with the flags unchanged.
        if (areChildFragmentsAdded && areFragmentsInBackStack)
            NavigationManager.getInstance().goToMainActivity(this);
        else
            super.handleBackPress(areFragmentsInBackStack, areChildFragmentsAdded);
    }
}
