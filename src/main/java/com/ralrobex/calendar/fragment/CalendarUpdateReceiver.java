/*
 * Passes each broadcast it receives straight to the activity's refreshCalendar, taking no data
 * from the intent.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CalendarUpdateReceiver extends BroadcastReceiver {
  final CalendarActivity activity;

  CalendarUpdateReceiver(CalendarActivity calendarActivity) {
    this.activity = calendarActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    activity.refreshCalendar();
  }
}
