/*
 * Handles check changes of mondayToggle, which owns slot 0 of the dialog's weekFlags list. It
 * updates that toggle's background and text colour, adds or removes its label in
 * selectedWeekNames, sets the flag and refreshes the week text.
 */
package com.ralrobex.calendar.widget;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class FirstWeekdayCheckListener implements CompoundButton.OnCheckedChangeListener {
	final UserRepeatTimeDialog dialog;

	FirstWeekdayCheckListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    	// 至少要保留一个选中的星期
    	int n=0;
    	// Counts slots equal to 1. During an uncheck, slot 0 still reads 1 here because it is
    	// cleared only in the else branch below.
    	for(int i=0;i<dialog.weekFlags.size();i++){
    		if((Integer)dialog.weekFlags.get(i)==1)n++;
    	}
    	// If index 0 is the only selected day, a toast is shown instead and the toggle is kept
    	// checked, so at least one weekday stays selected.
    	if(n==1&&(Integer)dialog.weekFlags.get(0)==1){
    		Toast.makeText(dialog.context, StringUtils.getString(R.string.one_day_atleasth), Toast.LENGTH_SHORT).show();
    		// Detaching the listener first keeps the forced setChecked(true) from re-entering this
    		// method; it is reattached right after.
    		button.setOnCheckedChangeListener(null);
    		button.setChecked(true);
    		button.setOnCheckedChangeListener(this);
    	}
    	else{
    		if(isChecked){
        		
    			dialog.mondayToggle.setBackgroundResource(R.drawable.week_selected);
        		dialog. mondayToggle.setTextColor(Color.parseColor("#ffffff"));
        		// The label text added here is the same string removed on uncheck, so the names
        		// list stays matched to the checked toggles.
        		dialog.selectedWeekNames.add(dialog.mondayToggle.getText().toString());
        		dialog.weekFlags.set(0,1);
        		dialog.updateWeekText();
        		
        	}
        	else{
        		dialog.mondayToggle.setBackgroundResource(R.drawable.week_unselected);
        		dialog.mondayToggle.setTextColor(Color.parseColor("#777777"));
        		dialog.selectedWeekNames.remove(dialog.mondayToggle.getText().toString());
        		dialog.weekFlags.set(0,0);
        dialog.updateWeekText();
        	}
    	}
    }
}
