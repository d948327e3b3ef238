/*
 * Redraws the visible week and month calendar views when one of two program refresh actions
 * arrives. The two actions differ in what they require before redrawing.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CalendarProgramReflushReceiver extends BroadcastReceiver {
  final CalendarActivity activity;

  CalendarProgramReflushReceiver(CalendarActivity calendarActivity) {
    this.activity = calendarActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String task = intent.getAction();
    // The first action refreshes both views only once a day is selected, and it reaches the view
    // arrays and pagers without checking them for null.
    if (task.equals("com.lxc.broadcast.reflush.program")) {
      if (activity.selectedDay != null) {
        activity.weekViews[activity.weekPager.getCurrentItem() % 3].refreshView();
        CalendarActivity.monthViews[activity.monthPager.getCurrentItem() % 3].refreshView();
      }
    } else if (task.equals("com.lxc.broadcast.reflush.program1")) {
      if (activity.selectedDay != null) {
      }
      // The second action ignores the selection and checks each view array and pager for null on
      // its own. It invalidates each view before refreshView, so the view is also scheduled for a
      // redraw.
      if (activity.weekViews != null && activity.weekPager != null) {
        activity.weekViews[activity.weekPager.getCurrentItem() % 3].invalidate();
        activity.weekViews[activity.weekPager.getCurrentItem() % 3].refreshView();
      }
      if (CalendarActivity.monthViews != null && activity.monthPager != null) {
        CalendarActivity.monthViews[activity.monthPager.getCurrentItem() % 3].invalidate();
        CalendarActivity.monthViews[activity.monthPager.getCurrentItem() % 3].refreshView();
      }
    }
  }
}
