package com.ralrobex.calendar.widget;

import android.content.DialogInterface;

/**
 * Calls the yi/ji dialog's Callback.onCallback every time the dialog is dismissed, so setListener
 * must have run before the dialog closes.
 */
class YiJiDismissListener implements android.content.DialogInterface.OnDismissListener {
	final YiJiPickerDialog pickerDialog;
	
	YiJiDismissListener(YiJiPickerDialog yijipickerdialog) {
		pickerDialog = yijipickerdialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialoginterface) {
		pickerDialog.listener.onCallback();
	}
}
