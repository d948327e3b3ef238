/*
 * When the year or month wheel of the stop-repeat dialog stops scrolling, this rebuilds the day
 * wheel for the month now selected.
 */
package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.mychoosedate.WheelView;

class WheelChangeListener implements com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener {

	final StopRepeatDialogBuilder builder;

	WheelChangeListener(StopRepeatDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// the year wheel starts at minYear
		int year_num = builder.minYear+ builder.yearWheel.getCurrentItem();
		// Month items start at 0. For example, year item 24 with minYear 2000 and month item 1
		// give February 2024, which has 29 days.
		int month_num = builder.monthWheel.getCurrentItem() + 1 ;
		builder.updateDays(year_num, month_num);
	}
}
