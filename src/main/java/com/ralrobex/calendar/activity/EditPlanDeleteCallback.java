/*
 * Handles the outcome of syncing a plan deletion. Both outcomes toast and send message 1004 to the
 * activity's handler. Only success also starts EditPlanClearDeletedRunnable on a new thread to
 * clear deleted rows.
 */
package com.ralrobex.calendar.activity;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.sync.EventSyncController;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

class EditPlanDeleteCallback implements EventSyncController.SyncResultListener {
    final EditPlanActivity activity;

    EditPlanDeleteCallback(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceeded() {
        LogUtil.i("axb", "删除成功");
        Toast.makeText(activity, StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
        // Both the success and failure paths send 1004, so whatever the handler does for it runs
        // whatever the sync result.
        activity.handler.sendEmptyMessage(1004);
        // Rows marked deleted are cleared on a new thread, and only after a successful delete.
        new Thread(new EditPlanClearDeletedRunnable(this)).start();
    }

    @Override
    public void onFailed() {
        LogUtil.i("axb", "删除失败");
        // On failure the toast reports that the delete succeeded locally, and clearDeleted is not
        // called.
        Toast.makeText(activity, StringUtils.getString(R.string.delete_local_successed), Toast.LENGTH_SHORT).show();
        activity.handler.sendEmptyMessage(1004);
    }
}
