package com.ralrobex.calendar.widget;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

/**
 * Handles check changes of wednesdayToggle, which owns slot 2 of the dialog's weekFlags list. It
 * keeps the flag, the selected-name list, the toggle's colours and the week text in step, and
 * blocks unchecking the only selected weekday.
 */
class ThirdWeekdayCheckListener implements CompoundButton.OnCheckedChangeListener {
	final UserRepeatTimeDialog dialog;

	ThirdWeekdayCheckListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    	int n=0;
    	// Counts selected slots. With flags 0,0,1,0,0,0,0, unchecking this toggle gives n of 1
    	// with slot 2 set, so the toast branch runs.
    	for(int i=0;i<dialog.weekFlags.size();i++){
    		if((Integer)dialog.weekFlags.get(i)==1)n++;
    	}
    	if(n==1&&(Integer)dialog.weekFlags.get(2)==1){
    		Toast.makeText(dialog.context, StringUtils.getString(R.string.one_day_atleasth), Toast.LENGTH_SHORT).show();
    		// The listener is removed around setChecked(true) so the forced re-check does not call
    		// this method again.
    		button.setOnCheckedChangeListener(null);
    		button.setChecked(true);
    		button.setOnCheckedChangeListener(this);
    	}
    	else{
    		if(isChecked){
        		
    			dialog.wednesdayToggle.setBackgroundResource(R.drawable.week_selected);
    			dialog.wednesdayToggle.setTextColor(Color.parseColor("#ffffff"));
        		// Adds the toggle's label text; the uncheck branch removes the same string.
        		dialog.selectedWeekNames.add(dialog.wednesdayToggle.getText().toString());
        		dialog.weekFlags.set(2,1);
        		dialog.updateWeekText();
        		
        	}
        	else{
        		dialog.wednesdayToggle.setBackgroundResource(R.drawable.week_unselected);
        		dialog.wednesdayToggle.setTextColor(Color.parseColor("#777777"));
        		dialog.selectedWeekNames.remove(dialog.wednesdayToggle.getText().toString());
        		dialog.weekFlags.set(2,0);
        dialog.updateWeekText();
        	}
    	}
    }
}
