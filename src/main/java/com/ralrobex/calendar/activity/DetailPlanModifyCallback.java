/*
 * Reports the end of a coordinated sync for DetailPlanActivity and picks the toast from opType: 1
 * means modify, 2 means delete, and anything else a generic operation. Full success shows the
 * plain success text. Any failure shows the variant saying the change was kept locally. Both paths
 * send 1004, so the detail screen refreshes and closes whatever the outcome.
 */
package com.ralrobex.calendar.activity;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.sync.SyncCoordinator;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

class DetailPlanModifyCallback implements SyncCoordinator.CoordinatorListener {
    final DetailPlanActivity activity;

    DetailPlanModifyCallback(DetailPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllSucceeded() {
        LogUtil.i("axb", "修改成功");
        if (activity.opType == 1) {
            Toast.makeText(activity, StringUtils.getString(R.string.modify_successed), Toast.LENGTH_SHORT).show();
        } else if (activity.opType == 2) {
            Toast.makeText(activity, StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, StringUtils.getString(R.string.operate_successed), Toast.LENGTH_SHORT).show();
        }
        activity.handler.sendEmptyMessage(1004);
    }

    @Override
    public void onAnyFailed() {
        LogUtil.i("axb", "修改失败");
        // For example, opType 2 after a failed sync gives the delete_local_successed toast.
        if (activity.opType == 1) {
            Toast.makeText(activity, StringUtils.getString(R.string.modify_local_successed), Toast.LENGTH_SHORT).show();
        } else if (activity.opType == 2) {
            Toast.makeText(activity, StringUtils.getString(R.string.delete_local_successed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, StringUtils.getString(R.string.operate_local_successed), Toast.LENGTH_SHORT).show();
        }
        activity.handler.sendEmptyMessage(1004);
    }
}
