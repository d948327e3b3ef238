/*
 * Rebuilds the day wheel of a CalculationDateFragment when a watched wheel stops scrolling, so the
 * day range follows the year and month currently shown on that fragment's start wheels.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;

class CalculationDateWheelListener implements WheelScrollListener {
	final CalculationDateFragment fragment;

	CalculationDateWheelListener(CalculationDateFragment calculationDateFragment) {
		fragment = calculationDateFragment;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		int i =  fragment.startYearWheel.getCurrentItem();
		int i2 = fragment.startMonthWheel.getCurrentItem()+1;
		// Year index 0 stands for currentYear - yearRange, so index i gives that base plus i; the
		// month index is zero-based, hence the +1.
		fragment.setSolarDayWheel(fragment.currentYear - fragment.yearRange + i, i2);
	}
}
