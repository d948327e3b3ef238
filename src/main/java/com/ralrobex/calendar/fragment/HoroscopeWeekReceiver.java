/*
 * Makes the week horoscope fragment request its data again on each broadcast it receives; the
 * intent's contents are ignored.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HoroscopeWeekReceiver extends BroadcastReceiver {
    final HoroscopeWeek horoscopeWeek;

    HoroscopeWeekReceiver(HoroscopeWeek fragment) {
        this.horoscopeWeek = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.horoscopeWeek.requestData();
    }
}
