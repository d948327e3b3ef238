/*
 * On each click, moves the year calendar's pickerView to today by calling goToToday. That method
 * alone decides which date counts as today.
 */
package com.ralrobex.calendar.activity;

import android.text.format.Time;
import android.view.View;

class YearCalendarTodayListener implements View.OnClickListener {
   final YearCalendarActivity activity;

   YearCalendarTodayListener(YearCalendarActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Time now = new Time(Time.getCurrentTimezone());
      now.setToNow();
      this.activity.pickerView.goToToday();
   }
}
