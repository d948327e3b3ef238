/*
 * Copies the type chosen in the reminder dialog into the activity's timed reminder index and
 * refreshes the reminder text.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

class ShareRiliDialogConfirmListener implements Callback {
	final EditShareRiliActivity activity;

	final RemindTimeDialog dialog;

	ShareRiliDialogConfirmListener(EditShareRiliActivity edit, RemindTimeDialog remind) {
		this.activity = edit;
		this.dialog = remind;
	}

	@Override
	public void onCallback() {
		// dialog.type is read when the callback fires, so it reflects the final choice.
		activity.remindIndexTimed = dialog.type;
		activity.updateRemindText();
	}
}
