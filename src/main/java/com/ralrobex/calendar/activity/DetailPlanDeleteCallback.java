/*
 * Result of syncing a plan deletion. Success shows the deleted toast, sends 1004 to close the
 * detail screen and clears deleted rows on a new thread. Failure shows the locally-deleted toast
 * and still sends 1004, so the screen closes either way.
 */
package com.ralrobex.calendar.activity;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.sync.EventSyncController;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

class DetailPlanDeleteCallback implements EventSyncController.SyncResultListener {
    final DetailPlanActivity activity;

    DetailPlanDeleteCallback(DetailPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceeded() {
        LogUtil.i("axb", "删除成功");
        Toast.makeText(activity, StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
        activity.handler.sendEmptyMessage(1004);
        new Thread(new DetailPlanDeleteRunnable(this)).start();
    }

    @Override
    public void onFailed() {
        LogUtil.i("axb", "删除失败");
        Toast.makeText(activity, StringUtils.getString(R.string.delete_local_successed), Toast.LENGTH_SHORT).show();
        activity.handler.sendEmptyMessage(1004);
    }
}
