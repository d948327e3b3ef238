/*
 * Restores DetailMemberActivity's window alpha to 1.0 when its popup closes, reversing the 0.8
 * dimming set before the share popup opens.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class DetailMemberDismissListener implements PopupWindow.OnDismissListener {

    final DetailMemberActivity activity;

    DetailMemberDismissListener(DetailMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1.0f);
    }
}
