/*
 * When the remind dialog confirms, opens a cancelable time picker in mode false. It is seeded with
 * the activity's remind minute, hour and unit, with "00" in the day and week slots, and a
 * RepeatPickerApplyListener copies the picked values back.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class RepeatPickerShowListener implements RemindTimeDialog.ConfirmCallback {

	final DetailShareRiliActivity activity;

	RepeatPickerShowListener(DetailShareRiliActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		final RemindTimePickerDialog remindPicker = new RemindTimePickerDialog(
				activity);
		remindPicker
				.create()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setValues(false, activity.remindMinuteValue, activity.remindHourValue,
						"00", "00", activity.remindUnit)
				.setCallback(new RepeatPickerApplyListener(this, remindPicker))
				.show();
	}
}
