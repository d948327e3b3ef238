/*
 * Writes each value picked on the ji wheel into the dialog's public jiText field, replacing the
 * previous choice.
 */
package com.ralrobex.calendar.widget;

class JiPickListener implements PickerView.OnSelectListener {
	final YiJiPickerDialog pickerDialog;
	
	JiPickListener(YiJiPickerDialog yijipickerdialog) {
		pickerDialog = yijipickerdialog;
	}
	
	@Override
	public void onSelect(String s) {
		pickerDialog.jiText = s;
	}
}
