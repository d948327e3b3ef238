/*
 * Called when the end-date month wheel stops scrolling. It reads the end year and month wheels and
 * passes that year and a 1-based month to the fragment's setEndDayWheel.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

class ChangeDateMonthListener implements WheelScrollListener {
    final ChangeDateFragment changeFragment;

    ChangeDateMonthListener( ChangeDateFragment fromActivity) {
        this.changeFragment =fromActivity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Year item 0 stands for lunarYear - yearRange, so with yearRange 10, item 3 gives
        // lunarYear - 7. Month items count from 0, hence the +1.
        changeFragment.setEndDayWheel(changeFragment.lunarYear - changeFragment.yearRange + changeFragment.endYearWheel.getCurrentItem(),
                changeFragment.endMonthWheel.getCurrentItem() + 1);
    }
}
