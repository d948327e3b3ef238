/*
 * On a refresh broadcast, clears the fragment's cached horoscope for today, so loadHoroscope
 * starts from null instead of the old value.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final CalendarFragment calendarFragment;

    RefreshReceiver(CalendarFragment fromActivity) {
        this.calendarFragment =fromActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        calendarFragment.horoscopeToday = null;
        calendarFragment.loadHoroscope();
    }
}
