/*
 * On confirm, opens a cancelable reminder time picker in its all-day form (first value true),
 * prefilled with the activity's current minute, hour, days, weeks and unit, and routes the
 * picker's result to a result listener that writes them back.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class ShareRiliFlagRangeOpenListener implements RemindTimeDialog.ConfirmCallback {
	final EditShareRiliActivity activity;

	ShareRiliFlagRangeOpenListener(EditShareRiliActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onConfirm() {
		RemindTimePickerDialog remind = new RemindTimePickerDialog(activity);
		remind.create().setCancelable(true).setCanceledOnTouchOutside(true)
				.setValues(Boolean.valueOf(true), activity.remindMinute, activity.remindHour, activity.remindDaysValue, activity.remindWeeksValue, activity.remindDayUnit)
				.setCallback(new ShareRiliFlagRangeResultListener(this, remind)).show();
	}
}
