/*
 * Handles check changes of fridayToggle, which owns slot 4 of the dialog's weekFlags list. It
 * keeps the flag, the selected-name list, the toggle's colours and the week text in step, and
 * blocks unchecking the only selected weekday.
 */
package com.ralrobex.calendar.widget;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class FifthWeekdayCheckListener implements CompoundButton.OnCheckedChangeListener {
	final UserRepeatTimeDialog dialog;
	FifthWeekdayCheckListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    	int n=0;
    	// Counts selected slots. During an uncheck the flag at 4 is still 1 here, because it is
    	// cleared only further down.
    	for(int i=0;i<dialog.weekFlags.size();i++){
    		if((Integer)dialog.weekFlags.get(i)==1)n++;
    	}
    	if(n==1&&(Integer)dialog.weekFlags.get(4)==1){
    		Toast.makeText(dialog.context, StringUtils.getString(R.string.one_day_atleasth), Toast.LENGTH_SHORT).show();
    		// The listener is detached while the toggle is forced back on, so that setChecked does
    		// not call this method again; it is then reattached.
    		button.setOnCheckedChangeListener(null);
    		button.setChecked(true);
    		button.setOnCheckedChangeListener(this);
    	}
    	else{
    		if(isChecked){
        		
    			dialog.fridayToggle.setBackgroundResource(R.drawable.week_selected);
    			dialog.fridayToggle.setTextColor(Color.parseColor("#ffffff"));
        		// The toggle's label is what gets added here and removed on uncheck, so
        		// selectedWeekNames holds label strings exactly.
        		dialog.selectedWeekNames.add(dialog.fridayToggle.getText().toString());
        		dialog.weekFlags.set(4,1);
        		dialog.updateWeekText();
        		
        	}
        	else{
        		dialog.fridayToggle.setBackgroundResource(R.drawable.week_unselected);
        		dialog.fridayToggle.setTextColor(Color.parseColor("#777777"));
        		dialog.selectedWeekNames.remove(dialog.fridayToggle.getText().toString());
        		dialog.weekFlags.set(4,0);
        dialog.updateWeekText();
        	}
    	}
    }
}
