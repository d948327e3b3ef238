package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.mychoosedate.OnWheelChangeListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

/**
 * Writes each new month-wheel value into field 2 of the picker's shared calendar and notifies the
 * picker, so the calendar follows the wheel.
 */
class MonthWheelListener implements OnWheelChangeListener {
	final AllDayPicker picker;
	
	MonthWheelListener(AllDayPicker alldaypicker) {
		picker = alldaypicker;
	}
	
	@Override
	public void onChanged(WheelView wheelview, int oldValue, int newValue) {
		picker.calendar.set(2, newValue);
		picker.notifyChanged();
	}
}
