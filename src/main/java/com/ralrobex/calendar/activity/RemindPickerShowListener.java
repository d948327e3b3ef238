/*
 * When the remind dialog confirms, opens a cancelable time picker in mode true. It is seeded with
 * the activity's minute, hour, days, weeks and day unit, and a RepeatPickerConfirmListener copies
 * the picked values back into those fields.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class RemindPickerShowListener implements RemindTimeDialog.ConfirmCallback {

	final DetailShareRiliActivity activity;

	RemindPickerShowListener(DetailShareRiliActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		final RemindTimePickerDialog repeatPicker = new RemindTimePickerDialog(
				activity);
		repeatPicker
				.create()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setValues(true, activity.remindMinute, activity.remindHour,
						activity.remindDaysValue, activity.remindWeeksValue,
						activity.remindDayUnit)
				.setCallback(new RepeatPickerConfirmListener(this, repeatPicker))
				.show();
	}
}
