/*
 * Reacts to its broadcast only by asking the calendar activity to load the horoscope with a delay,
 * leaving the calendar pages untouched.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 自定义广播接收器
 */
class CalendarRefreshReceiver extends BroadcastReceiver {
  final CalendarActivity activity;

  CalendarRefreshReceiver(CalendarActivity calendarActivity) {
    this.activity = calendarActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    activity.loadHoroscopeDelayed();
  }
}
