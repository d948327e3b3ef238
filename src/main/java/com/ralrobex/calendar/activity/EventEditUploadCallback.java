/*
 * Receives the result of syncing locally edited events from EventUpdateSyncer and only logs
 * success or failure under "axb"; nothing else changes.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.sync.EventUpdateSyncer;
import com.ralrobex.calendar.util.LogUtil;

class EventEditUploadCallback implements EventUpdateSyncer.SyncCallback {

    final SettingActivity activity;

    EventEditUploadCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateSucceeded() {
        LogUtil.i("axb", "上传本地修改后的事件>>>成功");
    }

    @Override
    public void onUpdateFailed() {
        LogUtil.i("axb", "上传本地修改后的事件>>>失败");
    }

}
