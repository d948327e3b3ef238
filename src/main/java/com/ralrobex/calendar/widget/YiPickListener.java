/*
 * Writes each value picked on the yi wheel into the dialog's public yiText field, replacing the
 * previous choice.
 */
package com.ralrobex.calendar.widget;

class YiPickListener implements PickerView.OnSelectListener {
	final YiJiPickerDialog pickerDialog;
	
	YiPickListener(YiJiPickerDialog yijipickerdialog) {
		pickerDialog = yijipickerdialog;
	}
	
	@Override
	public void onSelect(String s) {
		pickerDialog.yiText = s;
	}
}
