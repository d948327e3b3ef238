/*
 * Restores the system-event activity's window to full opacity when its popup is dismissed.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class EditPlanSysDismissListener implements PopupWindow.OnDismissListener {
    final EditPlanSysActivity activity;

    EditPlanSysDismissListener(EditPlanSysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // An alpha of 1f undoes any window dimming applied while the popup was open.
        activity.setWindowAlpha(1f);
    }
}
