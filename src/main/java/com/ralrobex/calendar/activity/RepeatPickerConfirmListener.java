package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

/**
 * Copies all five picker fields into the activity's all-day reminder fields that the picker was opened with. Nothing is written to the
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
		owner.activity.remindMinute = dialog.minute;
		owner.activity.remindHour = dialog.hour;
		owner.activity.remindDaysValue = dialog.day;
		owner.activity.remindWeeksValue = dialog.week;
		owner.activity.remindDayUnit = dialog.unit;
	}
}
