/*
 * Stores the selected text in the dialog's monthOrdinal and refreshes the month summary text.
 */
package com.ralrobex.calendar.widget;

class SecondPickerListener implements PickerView.OnSelectListener {

	final UserRepeatTimeDialog dialog;

	SecondPickerListener(UserRepeatTimeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSelect(final String text) {
		dialog.monthOrdinal = text;
		dialog.updateMonthText();
	}
}
