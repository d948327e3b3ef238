/*
 * Callback for uploading a deleted shared event to the server; each outcome only writes an info
 * log under the ShareCalendarActivity tag and changes no state.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share.DeleteShareUploader;
import com.ralrobex.calendar.util.LogUtil;

class DeleteEventUploadCallback implements DeleteShareUploader.DeleteUploadCallback {
	final ShareCalendarActivity activity;

	DeleteEventUploadCallback(ShareCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadSucceeded() {
		LogUtil.i("ShareCalendarActivity", "上传删除的事件至服务器的接口回调  - 成功回调");
	}

	@Override
	public void onUploadFailed() {
		LogUtil.i("ShareCalendarActivity", "上传删除的事件至服务器的接口回调  - 失败回调");
	}

}
