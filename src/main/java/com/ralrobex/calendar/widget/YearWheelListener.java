package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.mychoosedate.OnWheelChangeListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

/**
 * Writes each new year-wheel value into field 1 of the picker's shared calendar and notifies the
 * picker, so the calendar follows the wheel.
 */
class YearWheelListener implements OnWheelChangeListener {
	final AllDayPicker picker;
	
	YearWheelListener(AllDayPicker alldaypicker) {
		picker = alldaypicker;
	}
	
	@Override
	public void onChanged(WheelView wheelview, int oldValue, int newValue) {
		picker.calendar.set(1, newValue);
		picker.notifyChanged();
	}
}
