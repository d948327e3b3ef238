package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

/**
 * Copies all five picker fields into the activity's repeat fields. Nothing is written to the
 * shared event here.
 */
class RepeatPickerConfirmListener implements Callback {

	final RemindPickerShowListener owner;
	final RemindTimePickerDialog dialog;

	RepeatPickerConfirmListener(RemindPickerShowListener owner,
			RemindTimePickerDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onCallback() {
		owner.activity.repeatMinute = dialog.minute;
		owner.activity.repeatHour = dialog.hour;
		owner.activity.repeatDay = dialog.day;
		owner.activity.repeatWeek = dialog.week;
		owner.activity.repeatUnit = dialog.unit;
	}
}
