/*
 * Runs the builder's Callback on every dismissal of the repeat dialog, whatever caused it.
 */
package com.ralrobex.calendar.widget;

import android.content.DialogInterface;

class RepeatDismissListener implements DialogInterface.OnDismissListener {

	final RepeatDialogBuilder builder;

	RepeatDismissListener(RepeatDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		builder.callback.onCallback();
	}
}
