/*
 * Restores the ChooseLuckyActivity window to alpha 1 on popup dismissal, reversing the 0.8 that
 * LuckyItemClickListener applies.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class LuckyPopupDismissListener implements PopupWindow.OnDismissListener {
    final ChooseLuckyActivity activity;

    LuckyPopupDismissListener(ChooseLuckyActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1f);
    }
}
