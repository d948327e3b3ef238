/*
 * Copies the hour wheel's new value into the picker's shared calendar, then notifies the picker's
 * listener, in that order so the listener sees the new hour.
 */
package com.ralrobex.calendar.widget;

import java.util.Calendar;

import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.mychoosedate.OnWheelChangeListener;

class HourChangeListener implements OnWheelChangeListener {

	final TimePicker picker;

	HourChangeListener(TimePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		picker.calendar.set(Calendar.HOUR_OF_DAY, newValue);
		picker.notifyChangeListener();
	}
}
