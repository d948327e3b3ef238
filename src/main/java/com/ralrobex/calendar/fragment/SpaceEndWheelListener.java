/*
 * When scrolling stops, rebuilds the start lunar-day adapter from the start year and month wheels.
 * The year is currentLunarYear - yearRange + the wheel index, so with yearRange 10, index 10 gives
 * currentLunarYear; the month is index + 1.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

class SpaceEndWheelListener implements WheelScrollListener {
  final SpaceDateFragment fragment;

  SpaceEndWheelListener(SpaceDateFragment spaceDateFragment) {
    this.fragment = spaceDateFragment;
  }

  @Override
  public void onScrollingStarted(WheelView wheel) {
  }

  @Override
  public void onScrollingFinished(WheelView wheel) {
    fragment.setStartLunarDayAdapter(fragment
        .currentLunarYear - fragment.yearRange +
        fragment.startYearWheel
            .getCurrentItem(), fragment.startMonthWheel.getCurrentItem() + 1);
  }
}
