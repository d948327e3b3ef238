/*
 * Dismisses the cancel dialog on any touch of the watched view while letting the view still handle
 * the event.
 */
package com.ralrobex.calendar.activity;

import android.view.MotionEvent;
import android.view.View;

class EditPlanSysTouchListener implements View.OnTouchListener {
    final EditPlanSysActivity activity;

    EditPlanSysTouchListener(EditPlanSysActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.dismissCancelDialog();
        // Returning false does not consume the touch, so the view's normal touch handling still
        // runs.
        return false;
    }
}
