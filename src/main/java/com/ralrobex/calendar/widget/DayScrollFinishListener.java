/*
 * When the day wheel stops scrolling, clamps the chosen day to the month's length and rebuilds the
 * day wheel with that day and length, notifying the picker before and after the rebuild.
 */
package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.datepicker.wheelview.WheelScrollListener;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.util.DateUtil;

class DayScrollFinishListener implements WheelScrollListener {
	final AllDayPicker picker;
	
	DayScrollFinishListener(AllDayPicker alldaypicker) {
		picker = alldaypicker;
	}
	
	@Override
	public void onScrollingStarted(WheelView mWheelView) {
	}
	
	@Override
	public void onScrollingFinished(WheelView mWheelView) {
		picker.notifyChanged();
		int year = picker.getYearChosed();
		int month = picker.getMonthChosed();
		int day = picker.getDayChosed();
		int daysOfMonth = DateUtil.getDaysOfMonth(year, month);
		int selectedDay = day;
		// Clamping example: if getDaysOfMonth returns 30 and the chosen day is 31, selectedDay
		// becomes 30.
		if (day > daysOfMonth) {
			selectedDay = daysOfMonth;
		}
		picker.updateDayWheel(year, month, selectedDay, daysOfMonth);
		picker.notifyChanged();
	}
}
