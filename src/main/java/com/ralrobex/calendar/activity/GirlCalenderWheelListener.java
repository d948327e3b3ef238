/*
 * Rebuilds the day wheel from the selected year and month each time a wheel it observes stops
 * scrolling; scroll starts are ignored.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

class GirlCalenderWheelListener implements WheelScrollListener {
	final GirlCalenderSettingActivity activity;

	GirlCalenderWheelListener(GirlCalenderSettingActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		// Do nothing
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Year wheel item 0 is currentYear - yearRange, so with yearRange 10 item 3 is currentYear
		// - 7; month items are 0-based, hence the +1.
		int yearSel = activity.currentYear - activity.yearRange + activity.yearWheel.getCurrentItem();
		int monthSel = activity.monthWheel.getCurrentItem() + 1;
		activity.setupDayWheel(yearSel, monthSel);
	}
}
