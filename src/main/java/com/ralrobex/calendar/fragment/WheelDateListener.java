/*
 * When the start month wheel stops scrolling, passes the year and month chosen on the wheels to
 * setLunarDayWheel on the calculation fragment.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

class WheelDateListener implements WheelScrollListener {
    final CalculationDateFragment calculationFragment;

    WheelDateListener(CalculationDateFragment fromActivity) {
        this.calculationFragment =fromActivity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Year item 0 stands for lunarYear - yearRange. Month items count from 0, so the +1 makes
        // the month 1-based.
        calculationFragment.setLunarDayWheel(calculationFragment.lunarYear - calculationFragment.yearRange + calculationFragment.startYearWheel.getCurrentItem(),
                calculationFragment.startMonthWheel.getCurrentItem() + 1);
    }
}
