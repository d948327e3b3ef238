/*
 * Sets the AddShareRiliActivity window back to alpha 1, fully opaque, whenever the popup it is
 * attached to is dismissed.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class RiliDismissListener implements PopupWindow.OnDismissListener {

    final AddShareRiliActivity activity;

    RiliDismissListener(AddShareRiliActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1f);
    }
}
