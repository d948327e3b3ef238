/*
 * When scrolling stops, rebuilds the end solar-day adapter from the end year and month wheels. The
 * year is currentYear - yearRange + the year wheel index, so with yearRange 10, index 10 gives
 * currentYear; the month is the wheel index + 1.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

class SpaceDateMonthWheelListener implements WheelScrollListener {
  final SpaceDateFragment fragment;

  SpaceDateMonthWheelListener(SpaceDateFragment spaceDateFragment) {
    this.fragment = spaceDateFragment;
  }

  @Override
  public void onScrollingStarted(WheelView wheel) {
  }

  @Override
  public void onScrollingFinished(WheelView wheel) {
    fragment.setEndSolarDayAdapter(fragment
        .currentYear - fragment.yearRange +
        fragment.endYearWheel
            .getCurrentItem(), fragment.endMonthWheel.getCurrentItem() + 1);
  }
}
