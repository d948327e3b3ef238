/*
 * Lets a list inside the dialog's weekScroll receive drags. On any touch action other than
 * ACTION_UP it asks weekScroll not to intercept, and on ACTION_UP it allows interception again so
 * the outer view can scroll.
 */
package com.ralrobex.calendar.widget;

import android.view.MotionEvent;
import android.view.View;

class WeekListTouchListener implements View.OnTouchListener {
	final UserRepeatTimeDialog dialog;

	WeekListTouchListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	 if (event.getAction() == MotionEvent.ACTION_UP) {
    		 dialog.weekScroll.requestDisallowInterceptTouchEvent(false); 
         } else {
        	 dialog.weekScroll.requestDisallowInterceptTouchEvent(true); 
         }   
    	 
    	 // Returning false leaves the event for the touched view's own handling.
    	 return false;
    }
}
