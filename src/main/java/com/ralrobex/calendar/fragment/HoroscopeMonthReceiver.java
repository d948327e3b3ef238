/*
 * Makes the month horoscope fragment request its data again on each broadcast it receives; the
 * intent's contents are ignored.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HoroscopeMonthReceiver extends BroadcastReceiver {
    final HoroscopeMonth horoscopeMonth;

    HoroscopeMonthReceiver(HoroscopeMonth fragment) {
        this.horoscopeMonth = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.horoscopeMonth.requestData();
    }
}
