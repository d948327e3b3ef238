/*
 * Makes the year horoscope fragment request its data again on each broadcast it receives; the
 * intent's contents are ignored.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HoroscopeYearReceiver extends BroadcastReceiver {
    final HoroscopeYear horoscopeYear;

    HoroscopeYearReceiver(HoroscopeYear fragment) {
        this.horoscopeYear = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.horoscopeYear.requestData();
    }
}
