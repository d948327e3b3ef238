/*
 * Writes each new day-wheel value into field 5 of the picker's shared calendar and notifies the
 * picker, so the calendar follows the wheel as it turns.
 */
package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.mychoosedate.OnWheelChangeListener;
import com.ralrobex.calendar.mychoosedate.WheelView;

class DayWheelListener implements OnWheelChangeListener {
	final AllDayPicker picker;
	
	DayWheelListener(AllDayPicker alldaypicker) {
		picker = alldaypicker;
	}
	
	@Override
	public void onChanged(WheelView wheelview, int oldValue, int newValue) {
		picker.calendar.set(5, newValue);
		picker.notifyChanged();
	}
}
