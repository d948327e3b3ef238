/*
 * Handles messages posted by the system-event save task on the handler's thread. Message 1001
 * refreshes the calendar and plan lists, toasts success and finishes the activity. Message 1002
 * toasts failure and leaves the activity open.
 */
package com.ralrobex.calendar.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.StringUtils;

class EditPlanSysHandler extends Handler {
    final EditPlanSysActivity activity;

    EditPlanSysHandler(EditPlanSysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other message is ignored.
        switch (msg.what) {
            // The lists are refreshed before finish, so the screen below shows the result of the
            // change.
            case 1001:
                CalenderInfoUtils.refreshCalnedarAndPlanList();
                Toast.makeText(activity, StringUtils.getString(R.string.operate_successed), Toast.LENGTH_SHORT).show();
                activity.finish();
                break;

            // The activity stays open after a failure, so the user can retry.
            case 1002:
                Toast.makeText(activity, StringUtils.getString(R.string.operate_failed), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
