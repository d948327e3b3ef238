/*
 * Runs the dialog's dialogListener callback on every dismissal of the dialog, whatever caused it.
 */
package com.ralrobex.calendar.widget;

import android.content.DialogInterface;

class UserRepeatDismissListener implements DialogInterface.OnDismissListener {

	final UserRepeatTimeDialog dialog;

	UserRepeatDismissListener(UserRepeatTimeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		dialog.dialogListener.onCallback();
	}
}
