/*
 * When scrolling stops, rebuilds the start solar-day adapter from the start year and month wheels.
 * The year is currentYear - yearRange + the wheel index, so index 0 is the earliest year offered;
 * the month is the wheel index + 1, turning indices 0 to 11 into months 1 to 12.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

class SpaceDateWheelListener implements WheelScrollListener {
  final com.ralrobex.calendar.fragment.SpaceDateFragment fragment;

  SpaceDateWheelListener(com.ralrobex.calendar.fragment.SpaceDateFragment spaceDateFragment) {
    this.fragment = spaceDateFragment;
  }

  @Override
  public void onScrollingStarted(WheelView wheel) {
  }

  @Override
  public void onScrollingFinished(WheelView wheel) {
    fragment.setStartSolarDayAdapter(fragment.currentYear - fragment.yearRange + fragment.startYearWheel.getCurrentItem(), fragment.startMonthWheel.getCurrentItem() + 1);
  }
}
