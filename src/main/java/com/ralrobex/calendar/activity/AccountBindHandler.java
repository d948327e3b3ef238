/*
 * Routes three message codes from the account-binding flow onto AccountAndPwdActivity. Each branch
 * sets boundCount to 0 and calls refreshBindState; the branches differ in what they do before or
 * after that.
 */
package com.ralrobex.calendar.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.StringUtils;

class AccountBindHandler extends Handler {

    final AccountAndPwdActivity activity;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so handleMessage runs on that thread.
     */
    AccountBindHandler(AccountAndPwdActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1001:
            CalenderInfoUtils.refreshCalnedarAndPlanList();
            // Bind info is cleared before refreshBindState, so the refresh sees the cleared state;
            // finish comes last.
            activity.clearBindInfo();
            activity.boundCount = 0;
            activity.refreshBindState();
            activity.finish();
            break;
        case 1002:
            activity.dismissProgress();
            Toast.makeText(activity, StringUtils.getString(R.string.account_bind_success),
                    Toast.LENGTH_SHORT).show();
            // Both static third-party login results are dropped once binding succeeds.
            BaseApplication.wechatResponse = null;
            BaseApplication.weiboToken = null;
            activity.boundCount = 0;
            activity.refreshBindState();
            break;
        case 1003:
            activity.boundCount = 0;
            activity.refreshBindState();
            if (activity.pendingResult == 1) {
                // The dialog shows only when pendingResult is 1, and pendingResult is then set to
                // -1, so a later 1003 message does not show it again.
                activity.showSafeValidateDialog();
                activity.pendingResult = -1;
            }
            break;
        default:
            break;
        }
    }
}
