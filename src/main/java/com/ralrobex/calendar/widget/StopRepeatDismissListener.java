/*
 * Runs the builder's Callback on every dismissal of the stop-repeat dialog, whatever caused it.
 */
package com.ralrobex.calendar.widget;

import android.content.DialogInterface;

class StopRepeatDismissListener implements DialogInterface.OnDismissListener {

	final StopRepeatDialogBuilder builder;

	StopRepeatDismissListener(StopRepeatDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		builder.callback.onCallback();
	}
}
