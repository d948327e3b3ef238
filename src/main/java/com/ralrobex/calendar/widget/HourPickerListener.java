/*
 * Saves the picker's chosen string as the dialog's yearInterval and rebuilds the text through
 * updateYearText.
 */
package com.ralrobex.calendar.widget;

class HourPickerListener implements PickerView.OnSelectListener  {
	final UserRepeatTimeDialog dialog;

	HourPickerListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}

    @Override
    public void onSelect(String para1) {
    	dialog.yearInterval=para1;
		dialog.updateYearText();
    }
}
