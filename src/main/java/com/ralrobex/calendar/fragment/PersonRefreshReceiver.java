/*
 * Asks the person fragment to reload its user info on each broadcast it receives; the intent's
 * contents are ignored.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonRefreshReceiver extends BroadcastReceiver {
    final PersonFragment personFragment;

    PersonRefreshReceiver(PersonFragment fragment) {
        this.personFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.personFragment.refreshUserInfo();
    }
}
