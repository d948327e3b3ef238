/*
 * Sets the AddShareCalendarActivity window back to alpha 1, fully opaque, whenever the attached
 * popup window is dismissed.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class ShareDismissListener implements PopupWindow.OnDismissListener {

    final AddShareCalendarActivity activity;

    ShareDismissListener(AddShareCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1f);
    }
}
