/*
 * When the month wheel stops, re-checks the day only if the chosen month is 2, clamping it and
 * rebuilding the day wheel; the picker is notified in every case.
 */
package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.util.DateUtil;

class MonthScrollFinishListener implements WheelScrollListener {
	final AllDayPicker picker;
	
	MonthScrollFinishListener(AllDayPicker alldaypicker) {
		picker = alldaypicker;
	}
	
	@Override
	public void onScrollingStarted(WheelView mWheelView) {
	}
	
	@Override
	public void onScrollingFinished(WheelView mWheelView) {
		int year = picker.getYearChosed();
		int month = picker.getMonthChosed();
		int day = picker.getDayChosed();
		if (month == 2) {
			int daysOfMonth = DateUtil.getDaysOfMonth(year, month);
			int selectedDay = day;
			// Example: if getDaysOfMonth returns 28 and the chosen day is 30, selectedDay becomes
			// 28.
			if (day > daysOfMonth) {
				selectedDay = daysOfMonth;
			}
			picker.updateDayWheel(year, month, selectedDay, daysOfMonth);
		}
		picker.notifyChanged();
	}
}
