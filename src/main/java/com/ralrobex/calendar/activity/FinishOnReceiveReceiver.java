/*
 * Closes the settings screen on any broadcast delivered to it. The intent's action and extras are
 * not checked, so only its registration decides what triggers it.
 */
package com.ralrobex.calendar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收到广播后 finish掉本身
 */
class FinishOnReceiveReceiver extends BroadcastReceiver {

    final SettingActivity activity;

    FinishOnReceiveReceiver(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}
