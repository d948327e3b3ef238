/*
 * Writes the minute, hour, days, weeks and unit chosen in the all-day reminder time picker back to
 * the matching reminder fields of the activity.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class ShareRiliFlagRangeResultListener implements Callback {
	final ShareRiliFlagRangeOpenListener openListener;

	final RemindTimePickerDialog pickerDialog;

	ShareRiliFlagRangeResultListener(ShareRiliFlagRangeOpenListener open, RemindTimePickerDialog picker) {
		this.openListener = open;
		this.pickerDialog = picker;
	}

	@Override
	public void onCallback() {
		// Values are read from the picker when the callback fires; the activity is reached through
		// the opening listener's field.
		openListener.activity.remindMinute = pickerDialog.minute;
		openListener.activity.remindHour = pickerDialog.hour;
		openListener.activity.remindDaysValue = pickerDialog.day;
		openListener.activity.remindWeeksValue = pickerDialog.week;
		openListener.activity.remindDayUnit = pickerDialog.unit;
	}
}
