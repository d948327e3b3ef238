/*
 * Updates the picker's calendar day whenever the day wheel changes, then sets the shared static
 * VISIBLE_ITEMS that MonthWheelListener2 reads to decide a year rollover.
 */
package com.ralrobex.calendar.widget;

import java.util.Calendar;

import com.ralrobex.calendar.mychoosedate.OnWheelChangeListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

/**
 * 日的监听事件
 * 
 */
class DayWheelListener2 implements OnWheelChangeListener {
	final DatePicker picker;

	DayWheelListener2(DatePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onChanged(WheelView view, int oldValue, int newValue) {
		// Wheel values count from zero, so newValue 0 sets day 1.
		picker.calendar.set(Calendar.DAY_OF_MONTH, newValue + 1);
		picker.notifyChanged();

		// December 31 sets the mode to 1 and January 1 sets it to 2, each only from 3. Any month
		// other than January or December resets the mode to 3.
		if (picker.getMonthChosed() == 12 && picker.getDayChosed() == 31
				&& 3 == DatePicker.VISIBLE_ITEMS) {
			DatePicker.VISIBLE_ITEMS = 1;
		}
		if (picker.getMonthChosed() == 1 && picker.getDayChosed() == 1
				&& 3 == DatePicker.VISIBLE_ITEMS) {
			DatePicker.VISIBLE_ITEMS = 2;
		}
		if (picker.getMonthChosed() != 1 && picker.getMonthChosed() != 12
				&& 3 != DatePicker.VISIBLE_ITEMS) {
			DatePicker.VISIBLE_ITEMS = 3;
		}
	}

}
