package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.manager.DailySignIn;

/**
 * The sign-in completion callback does nothing.
 */
class PersonNoopSyncListener implements DailySignIn.SignInCallback {
    final PersonFragment personFragment;

    PersonNoopSyncListener(PersonFragment paramPersonFragment) {
        this.personFragment = paramPersonFragment;
    }

    @Override
    public void onSignInFinished() {
    }
}
