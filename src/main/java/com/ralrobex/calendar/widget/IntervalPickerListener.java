/*
 * Saves the picker's chosen string as the dialog's monthInterval and rebuilds the text through
 * updateMonthText.
 */
package com.ralrobex.calendar.widget;

class IntervalPickerListener implements PickerView.OnSelectListener  {
	final UserRepeatTimeDialog dialog;

	IntervalPickerListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}

    @Override
    public void onSelect(String para1) {
    	dialog.monthInterval=para1;
		dialog.updateMonthText();
    }
}
