/*
 * Passes the closing of the reminder-time dialog to its owner's Callback, which must be set before
 * the dialog closes.
 */
package com.ralrobex.calendar.widget;

import android.content.DialogInterface;

class RemindTimeDismissListener implements DialogInterface.OnDismissListener {
	final RemindTimeDialog owner;

	RemindTimeDismissListener(RemindTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.callback.onCallback();
	}
}
