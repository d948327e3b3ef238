/*
 * When the attached popup is dismissed, sets the account activity's window alpha back to 1.0,
 * which is fully opaque.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class AccountDismissListener implements PopupWindow.OnDismissListener {

    private final AccountAndPwdActivity activity;

    AccountDismissListener(AccountAndPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1.0f);
    }
}
