/*
 * Handler for DetailPlanActivity messages. Only 1004 is acted on, and it ends a save or delete:
 * reload data, refresh the calendar and plan lists, close progress, then finish. Other codes are
 * ignored.
 */
package com.ralrobex.calendar.activity;

import android.os.Handler;
import android.os.Message;

import com.ralrobex.calendar.util.CalenderInfoUtils;

class DetailPlanHandler extends Handler {
    final DetailPlanActivity activity;

    DetailPlanHandler(DetailPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1004:
                activity.refreshData();
                CalenderInfoUtils.refreshCalnedarAndPlanList();
                activity.dismissProgress();
                activity.finish();
                break;

            default:
                break;
        }
    }
}
