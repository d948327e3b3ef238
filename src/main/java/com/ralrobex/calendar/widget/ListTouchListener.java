/*
 * Lets a view inside the dialog's dayScroll receive drags. On any touch action other than
 * ACTION_UP it asks dayScroll not to intercept, and on ACTION_UP it allows interception again.
 */
package com.ralrobex.calendar.widget;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
	final UserRepeatTimeDialog dialog;

	ListTouchListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog = userRepeatTimeDialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dialog.dayScroll.requestDisallowInterceptTouchEvent(false);
		} else {

			dialog.dayScroll.requestDisallowInterceptTouchEvent(true);
		}
		// Returning false leaves the event for the touched view's own handling.
		return false;
	}
}
