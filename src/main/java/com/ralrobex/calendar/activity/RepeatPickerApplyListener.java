package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

/**
 * Copies only minute, hour and unit back into the timed reminder fields that the picker was
 * opened with. The picker's day and week are not read in this mode.
 */
class RepeatPickerApplyListener implements Callback {

	final RepeatPickerShowListener owner;
	final RemindTimePickerDialog dialog;

	RepeatPickerApplyListener(RepeatPickerShowListener owner,
			RemindTimePickerDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onCallback() {
		owner.activity.remindMinuteValue = dialog.minute;
		owner.activity.remindHourValue = dialog.hour;
		owner.activity.remindUnit = dialog.unit;
	}
}
