/*
 * Lets a second picker inside the dialog's yearScroll receive drags. On any touch action other
 * than ACTION_UP it asks yearScroll not to intercept, and on ACTION_UP it allows interception
 * again.
 */
package com.ralrobex.calendar.widget;

import android.view.MotionEvent;
import android.view.View;

class SecondPickerTouchListener implements View.OnTouchListener  {
	final UserRepeatTimeDialog dialog;

	SecondPickerTouchListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}

  @Override
  public boolean onTouch(View v, MotionEvent event) {
  	 if (event.getAction() == MotionEvent.ACTION_UP) {
  		 dialog.yearScroll.requestDisallowInterceptTouchEvent(false); 
       } else {
      	 dialog.yearScroll.requestDisallowInterceptTouchEvent(true); 
       }   
  	 
  	 // Returning false lets the picker still handle the same event itself.
  	 return false;
  }
}
