/*
 * Reports the outcome of syncing a plan change through SyncCoordinator. The activity's
 * operationType chooses the toast: 1 for modify, 2 for delete and anything else for a generic
 * operation. Both outcomes then send message 1004 to the activity's handler.
 */
package com.ralrobex.calendar.activity;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.sync.SyncCoordinator;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

class EditPlanModifyCallback implements SyncCoordinator.CoordinatorListener {
    final EditPlanActivity activity;

    EditPlanModifyCallback(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllSucceeded() {
        LogUtil.i("axb", "修改成功");
        // For example, operationType 2 shows the delete message here and the local-delete message
        // on failure. A value of 0 or 3 falls through to the generic messages.
        if (activity.operationType == 1) {
            Toast.makeText(activity, StringUtils.getString(R.string.modify_successed), Toast.LENGTH_SHORT).show();
        } else if (activity.operationType == 2) {
            Toast.makeText(activity, StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, StringUtils.getString(R.string.operate_successed), Toast.LENGTH_SHORT).show();
        }
        // 1004 is sent after the toast on both paths, so whatever the handler does for it follows
        // each sync result.
        activity.handler.sendEmptyMessage(1004);
    }

    /**
     * This path runs when any of the coordinated syncs fails. The toasts say the change was kept
     * locally.
     */
    @Override
    public void onAnyFailed() {
        LogUtil.i("axb", "修改失败");
        if (activity.operationType == 1) {
            Toast.makeText(activity, StringUtils.getString(R.string.modify_local_successed), Toast.LENGTH_SHORT).show();
        } else if (activity.operationType == 2) {
            Toast.makeText(activity, StringUtils.getString(R.string.delete_local_successed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, StringUtils.getString(R.string.operate_local_successed), Toast.LENGTH_SHORT).show();
        }
        activity.handler.sendEmptyMessage(1004);
    }
}
