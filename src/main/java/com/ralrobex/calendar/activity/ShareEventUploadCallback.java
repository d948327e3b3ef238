/*
 * Receives the result of uploading a newly added shared event and only logs it under the
 * "ShareCalendarActivity" tag. The taskId passed on success is not used.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share.AddShareUploader;
import com.ralrobex.calendar.util.LogUtil;

class ShareEventUploadCallback implements AddShareUploader.UploadCallback {

    final ShareCalendarActivity activity;

    ShareEventUploadCallback(ShareCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadSucceeded(long taskId) {
        LogUtil.i("ShareCalendarActivity", "上传新增的事件至服务器的接口回调  - 成功回调");
    }

    @Override
    public void onUploadFailed() {
        LogUtil.i("ShareCalendarActivity", "上传新增的事件至服务器的接口回调  - 失败回调");
    }
}
