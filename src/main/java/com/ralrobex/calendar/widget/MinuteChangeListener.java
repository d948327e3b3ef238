/*
 * Copies the minute wheel's new value into the picker's shared calendar, then notifies the
 * picker's listener, in that order so the listener sees the new minute.
 */
package com.ralrobex.calendar.widget;

import java.util.Calendar;

import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.mychoosedate.OnWheelChangeListener;

class MinuteChangeListener implements OnWheelChangeListener {

	final TimePicker picker;

	MinuteChangeListener(TimePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		picker.calendar.set(Calendar.MINUTE, newValue);
		picker.notifyChangeListener();
	}
}
