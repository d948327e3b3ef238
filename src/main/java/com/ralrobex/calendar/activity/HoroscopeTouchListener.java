/*
 * Any touch on the attached view dismisses a showing popup and clears the activity's reference to
 * it. The listener always returns true, which consumes the event.
 */
package com.ralrobex.calendar.activity;

import android.view.MotionEvent;
import android.view.View;

class HoroscopeTouchListener implements View.OnTouchListener {

    private final HoroscopeActivity activity;

    HoroscopeTouchListener(HoroscopeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
            activity.popupWindow = null;
        }
        return true;
    }
}
