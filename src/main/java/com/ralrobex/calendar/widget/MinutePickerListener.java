/*
 * Saves the picker's chosen string as the dialog's yearOrdinal and rebuilds the text through
 * updateYearText.
 */
package com.ralrobex.calendar.widget;

class MinutePickerListener implements PickerView.OnSelectListener {
	final UserRepeatTimeDialog dialog;

	MinutePickerListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}

    @Override
    public void onSelect(String para1) {
    	dialog.yearOrdinal=para1;
		dialog.updateYearText();
    }
}
