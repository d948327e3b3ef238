/*
 * Stores the chosen week interval in the dialog and rewrites weekText from string resources with
 * that interval placed after the every string.
 */
package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class WeekPickerListener implements PickerView.OnSelectListener {
	final UserRepeatTimeDialog dialog;

	WeekPickerListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}

	    @Override
	    public void onSelect(String para1) {
	        dialog.weekInterval=para1;
	    	// When weekString is empty, the sentence goes straight from the week unit to the
	    	// closing repeat string. Otherwise the to string and the weekString contents are
	    	// inserted before it, so both branches show the newly picked interval.
	    	if(dialog.weekString.toString().equals(""))
	    	dialog.weekText.setText(StringUtils.getString(R.string.event)+StringUtils.getString(R.string.will)+StringUtils.getString(R.string.every)+dialog.weekInterval+
	    			StringUtils.getString(R.string.date_week)+StringUtils.getString(R.string.repeat_onces));
	        	else
	        		dialog.weekText.setText(StringUtils.getString(R.string.event)+StringUtils.getString(R.string.will)+StringUtils.getString(R.string.every)+dialog.weekInterval+
	        				StringUtils.getString(R.string.date_week)+StringUtils.getString(R.string.to)+
	        				dialog.weekString.toString()+StringUtils.getString(R.string.repeat_onces));
	        
	    }
}
