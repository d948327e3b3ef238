/*
 * Called when the start-date wheel stops scrolling. It reads the start year and month wheels and
 * passes that year and a 1-based month to setStartDayWheel.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

class ChangeDateYearListener implements WheelScrollListener {
    final ChangeDateFragment changeFragment;

    ChangeDateYearListener(ChangeDateFragment fromActivity) {
        this.changeFragment =fromActivity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Year item 0 stands for currentYear - yearRange, so with yearRange 10, item 3 gives
        // currentYear - 7. Month items count from 0.
        changeFragment.setStartDayWheel(changeFragment.currentYear - changeFragment.yearRange + changeFragment.startYearWheel.getCurrentItem(),
                changeFragment.startMonthWheel.getCurrentItem() + 1);
    }
}
