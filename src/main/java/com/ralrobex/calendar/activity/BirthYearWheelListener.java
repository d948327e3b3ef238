/*
 * When the birth-year wheel stops scrolling, passes the chosen year and month to setupDayWheel.
 * The year is the current year minus 150 plus the wheel index, so index 0 gives 150 years ago and
 * index 150 gives this year.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

import java.util.Calendar;

class BirthYearWheelListener implements WheelScrollListener {
   final UserCenterActivity activity;

   BirthYearWheelListener(UserCenterActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onScrollingFinished(WheelView wheel) {
      // the year wheel starts 150 years before the current year
      int year = Calendar.getInstance().get(1) - 150 + this.activity.yearWheel.getCurrentItem();
      // Month wheel items are zero-based, so item 0 is month 1 and item 11 is month 12.
      int month = this.activity.monthWheel.getCurrentItem() + 1;
      this.activity.setupDayWheel(year, month);
   }

   @Override
   public void onScrollingStarted(WheelView wheel) {
   }
}
