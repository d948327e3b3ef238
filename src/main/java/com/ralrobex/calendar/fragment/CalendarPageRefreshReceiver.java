/*
 * On its broadcast, schedules a delayed horoscope load on the activity and then redraws the
 * visible week and month pages.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CalendarPageRefreshReceiver extends BroadcastReceiver {
  final CalendarActivity activity;

  CalendarPageRefreshReceiver(CalendarActivity calendarActivity) {
    this.activity = calendarActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    activity.loadHoroscopeDelayed();
    if (activity.weekViews != null && activity.weekPager != null) {
      // Each pager cycles through three reused views, so the current page index modulo 3 picks the
      // one on screen; page 7, for example, uses view 1. The null checks skip a pager that isn't
      // built yet.
      activity.weekViews[activity.weekPager.getCurrentItem() % 3].refreshView();
    }
    if (CalendarActivity.monthViews != null && activity.monthPager != null) {
      CalendarActivity.monthViews[activity.monthPager.getCurrentItem() % 3].refreshView();
    }
  }
}
