/*
 * Copies the type chosen in the reminder dialog into the activity's all-day reminder index and
 * refreshes the reminder text; the timed counterpart sets remindIndexTimed instead.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

class ShareRiliFlagRangeConfirmListener implements Callback {
	final EditShareRiliActivity activity;

	final RemindTimeDialog dialog;

	ShareRiliFlagRangeConfirmListener(EditShareRiliActivity edit, RemindTimeDialog remind) {
		this.activity = edit;
		this.dialog = remind;
	}

	@Override
	public void onCallback() {
		activity.remindIndexAllDay = dialog.type;
		activity.updateRemindText();
	}
}
