/*
 * On confirm, opens a cancelable reminder time picker in its timed form (first value false),
 * prefilled with the activity's minute, hour and unit and "00" for days and weeks, and routes the
 * result to a confirm listener.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class ShareRiliRangeOpenListener implements RemindTimeDialog.ConfirmCallback {
	final EditShareRiliActivity activity;

	ShareRiliRangeOpenListener(EditShareRiliActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onConfirm() {
		RemindTimePickerDialog remind = new RemindTimePickerDialog(activity);
		remind.create().setCancelable(true).setCanceledOnTouchOutside(true)
				.setValues(Boolean.valueOf(false), activity.remindMinuteValue, activity.remindHourValue, "00", "00", activity.remindUnit)
				.setCallback(new ShareRiliRangeConfirmListener(this, remind)).show();
	}
}
