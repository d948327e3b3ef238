/*
 * Makes the today horoscope fragment request its data again on each broadcast it receives; the
 * intent's contents are ignored.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HoroscopeTodayReceiver extends BroadcastReceiver {
    final HoroscopeToday horoscopeToday;

    HoroscopeTodayReceiver(HoroscopeToday fragment) {
        this.horoscopeToday = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.horoscopeToday.requestData();
    }
}
