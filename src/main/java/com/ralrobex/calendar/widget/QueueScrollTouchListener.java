/*
 * Stops the dialog's monthScroll from intercepting a touch while it lasts, so the touched view
 * keeps the gesture, and only ACTION_UP lets it intercept again. Returning false leaves the event
 * to the view.
 */
package com.ralrobex.calendar.widget;

import android.view.MotionEvent;
import android.view.View;

class QueueScrollTouchListener implements View.OnTouchListener {

	final UserRepeatTimeDialog dialog;

	QueueScrollTouchListener(UserRepeatTimeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dialog.monthScroll.requestDisallowInterceptTouchEvent(false);
		} else {
			dialog.monthScroll.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}
}
