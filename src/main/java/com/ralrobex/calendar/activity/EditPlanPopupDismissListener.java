/*
 * Restores the activity window to full opacity when a popup is dismissed.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class EditPlanPopupDismissListener implements PopupWindow.OnDismissListener {
    final EditPlanActivity activity;

    EditPlanPopupDismissListener(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // An alpha of 1f is fully opaque, so any dimming applied while the popup was showing is
        // undone.
        activity.setWindowAlpha(1f);
    }
}
