/*
 * Receives the result of uploading locally added events from EventUploadSyncer and only logs it
 * under "axb". No retry or screen update follows either outcome.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.sync.EventUploadSyncer;
import com.ralrobex.calendar.util.LogUtil;

/**
 * 添加事件上传回调
 */
class EventAddUploadCallback implements EventUploadSyncer.UploadCallback {

    final SettingActivity activity;

    EventAddUploadCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploaded() {
        LogUtil.i("axb", "上传本地新增后的事件>>>成功");
    }

    @Override
    public void onUploadFailed() {
        LogUtil.i("axb", "上传本地新增后的事件>>>失败");
    }

}
