/*
 * Finishes an event pull started from SettingActivity. On success it refreshes the calendar and
 * plan lists, dismisses progress and toasts completion. On failure it dismisses progress and
 * toasts a network error. Either way it then starts the add, update and delete uploads of local
 * event changes, so local edits are pushed even when the pull fails.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.sync.PullSyncManager;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

/**
 * 同步事件的回调接口
 */
class SyncEventCallback implements PullSyncManager.PullSyncCallback {

    final SettingActivity activity;

    SyncEventCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullSuccess() {
        LogUtil.i("axb", "同步事件>>>成功");
        // The lists are refreshed before progress closes, so the screen already shows pulled
        // events when the toast appears.
        CalenderInfoUtils.refreshCalnedarAndPlanList();
        this.activity.dismissProgress();
        CustomToast.createToast(this.activity, StringUtils.getString(R.string.complite_tongbu), 0)
                .show();
        // The uploads are started in a fixed order: additions, then edits, then deletions.
        this.activity.eventUploadSyncer.upload();
        this.activity.eventUpdateSyncer.upload();
        this.activity.deleteSyncManager.upload();
    }

    @Override
    public void onPullFailure() {
        LogUtil.i("axb", "同步事件>>>失败");
        this.activity.dismissProgress();
        CustomToast.createToast(this.activity, StringUtils.getString(R.string.error_tongbu_net), 0)
                .show();
        this.activity.eventUploadSyncer.upload();
        this.activity.eventUpdateSyncer.upload();
        this.activity.deleteSyncManager.upload();
    }

}
