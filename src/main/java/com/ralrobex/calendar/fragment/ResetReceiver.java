/*
 * On a reset broadcast, clears the fragment's cached horoscope for today and reloads it, so
 * loadHoroscope starts from null.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResetReceiver extends BroadcastReceiver {
    final CalendarFragment calendarFragment;

    ResetReceiver(CalendarFragment fromActivity) {
        this.calendarFragment =fromActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        calendarFragment.horoscopeToday = null;
        calendarFragment.loadHoroscope();
    }
}
