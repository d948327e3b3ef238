/*
 * Resets the horoscope activity's window alpha to 1, fully opaque, once the popup it listens to is
 * dismissed.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class HoroscopeDismissListener implements PopupWindow.OnDismissListener {

    private final HoroscopeActivity activity;

    HoroscopeDismissListener(HoroscopeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1f);
    }
}
