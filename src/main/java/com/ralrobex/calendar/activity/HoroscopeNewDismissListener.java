/*
 * Restores full window opacity on the new horoscope screen by setting its alpha to 1 when the
 * popup is dismissed.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class HoroscopeNewDismissListener implements PopupWindow.OnDismissListener {

    private final HoroscopeNewActivity activity;

    HoroscopeNewDismissListener(HoroscopeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1f);
    }
}
