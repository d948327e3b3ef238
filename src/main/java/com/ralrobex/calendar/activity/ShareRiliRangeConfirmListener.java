/*
 * Writes the minute, hour and unit chosen in the timed reminder time picker back to the activity's
 * remindMinuteValue, remindHourValue and remindUnit fields.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class ShareRiliRangeConfirmListener implements Callback {
	final ShareRiliRangeOpenListener openListener;

	final RemindTimePickerDialog pickerDialog;

	ShareRiliRangeConfirmListener(ShareRiliRangeOpenListener open, RemindTimePickerDialog picker) {
		this.openListener = open;
		this.pickerDialog = picker;
	}

	@Override
	public void onCallback() {
		// Days and weeks are not copied, since the timed picker is opened with fixed "00" values
		// for them.
		openListener.activity.remindMinuteValue = pickerDialog.minute;
		openListener.activity.remindHourValue = pickerDialog.hour;
		openListener.activity.remindUnit = pickerDialog.unit;
	}
}
