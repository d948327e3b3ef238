/*
 * When scrolling stops, rebuilds the end lunar-day adapter from the end year and month wheels. The
 * year is based on currentLunarYear rather than currentYear: currentLunarYear - yearRange + the
 * wheel index, with the month as index + 1.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

class SpaceEndMonthWheelListener implements WheelScrollListener {
  final SpaceDateFragment fragment;

  SpaceEndMonthWheelListener(SpaceDateFragment spaceDateFragment) {
    this.fragment = spaceDateFragment;
  }

  @Override
  public void onScrollingStarted(WheelView wheel) {
  }

  @Override
  public void onScrollingFinished(WheelView wheel) {
    fragment.setEndLunarDayAdapter(fragment
        .currentLunarYear - fragment.yearRange +
        fragment.endYearWheel
            .getCurrentItem(), fragment.endMonthWheel.getCurrentItem() + 1);
  }
}
