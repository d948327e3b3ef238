/*
 * Handles the outcome of uploading locally deleted events. Success logs and then clears the
 * deleted events from calendarDao on a new thread. Failure only logs and leaves them stored.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.sync.DeleteSyncManager;
import com.ralrobex.calendar.util.LogUtil;

/**
 * 删除事件的上传接口回调
 */
class EventDeleteUploadCallback implements DeleteSyncManager.DeleteSyncCallback {

    final SettingActivity activity;

    EventDeleteUploadCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSyncSucceeded() {
        LogUtil.i("axb", "上传本地删除后的事件>>>成功");
        // The clearing runs only after the server has accepted the deletions, and it runs off the
        // callback's thread.
        new Thread(new EventDeleteRunnable(this)).start();
    }

    @Override
    public void onSyncFailed() {
        LogUtil.i("axb", "上传本地删除后的事件>>>失败");
    }

}
