/*
 * Stores the selected text in the dialog's monthWeekday and refreshes the month summary text.
 */
package com.ralrobex.calendar.widget;

class ThirdPickerListener implements PickerView.OnSelectListener {

	final UserRepeatTimeDialog dialog;

	ThirdPickerListener(UserRepeatTimeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSelect(final String text) {
		dialog.monthWeekday = text;
		dialog.updateMonthText();
	}
}
