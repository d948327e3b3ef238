/*
 * Broadcast receiver that closes the search screen whenever it receives an intent; the intent's
 * action and extras are not checked.
 */
package com.ralrobex.calendar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SearchFinishReceiver extends BroadcastReceiver {
    final SearchActivity activity;

    SearchFinishReceiver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
