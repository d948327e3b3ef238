/*
 * Broadcast receiver bound to one AccountAndPwdActivity; every broadcast it gets, whatever its
 * action or extras, makes that activity refresh its bind state.
 */
package com.ralrobex.calendar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccountAndPwdReceiver extends BroadcastReceiver {
    final AccountAndPwdActivity activity;

    AccountAndPwdReceiver(AccountAndPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshBindState();
    }
}
