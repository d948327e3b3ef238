/*
 * A daily sign-in callback held by the person fragment whose completion method is empty, so a
 * finished sign-in changes nothing here.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.manager.DailySignIn;

class PersonNoopSyncListener implements DailySignIn.SignInCallback {
    final PersonFragment personFragment;

    PersonNoopSyncListener(PersonFragment fragment) {
        this.personFragment = fragment;
    }

    @Override
    public void onSignInFinished() {
    }
}
