/*
 * On every touch, dismisses the plan editor's cancel dialog and returns false so the view still
 * handles the touch.
 */
package com.ralrobex.calendar.activity;

import android.view.MotionEvent;
import android.view.View;

class PlanTouchListener implements View.OnTouchListener {

	final EditPlanActivity activity;

	PlanTouchListener(EditPlanActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		activity.dismissCancelDialog();
		return false;
	}
}
