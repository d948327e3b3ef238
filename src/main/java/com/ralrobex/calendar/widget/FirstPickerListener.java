/*
 * Stores the selected text in the dialog's yearWeekday and refreshes the year summary text.
 */
package com.ralrobex.calendar.widget;

class FirstPickerListener implements PickerView.OnSelectListener {

	final UserRepeatTimeDialog dialog;

	FirstPickerListener(UserRepeatTimeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSelect(final String text) {
		dialog.yearWeekday = text;
		dialog.updateYearText();
	}
}
