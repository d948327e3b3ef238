/*
 * On its broadcast, schedules the delayed horoscope load and then has the activity refresh all of
 * its views.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CalendarReloadReceiver extends BroadcastReceiver {
  final CalendarActivity activity;

  CalendarReloadReceiver(CalendarActivity calendarActivity) {
    this.activity = calendarActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    activity.loadHoroscopeDelayed();
    activity.refreshAllViews();
  }
}
