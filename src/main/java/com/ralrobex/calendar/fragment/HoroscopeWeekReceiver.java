package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast delivered here makes HoroscopeWeek request its data again. The intent is
 * ignored.
 */
class HoroscopeWeekReceiver extends BroadcastReceiver {
    final HoroscopeWeek horoscopeWeek;

    HoroscopeWeekReceiver(HoroscopeWeek paramHoroscopeWeek) {
        this.horoscopeWeek = paramHoroscopeWeek;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        this.horoscopeWeek.requestData();
    }
}
