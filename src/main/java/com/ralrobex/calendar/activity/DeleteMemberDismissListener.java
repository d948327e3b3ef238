/*
 * When the popup on DeleteMemberActivity is dismissed, the window alpha returns to 1.0, fully
 * opaque, undoing any dimming applied while it showed.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class DeleteMemberDismissListener implements PopupWindow.OnDismissListener {
    final DeleteMemberActivity activity;
    DeleteMemberDismissListener(DeleteMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1.0f);
    }
}
