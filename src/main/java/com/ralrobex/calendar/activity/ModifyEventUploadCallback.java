/*
 * Callback for uploading an edited shared event to the server; success and failure each only write
 * an info log under the ShareCalendarActivity tag.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share.EditShareUploader;
import com.ralrobex.calendar.util.LogUtil;

class ModifyEventUploadCallback implements EditShareUploader.EditUploadCallback {
	final ShareCalendarActivity activity;

	ModifyEventUploadCallback(ShareCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadSucceeded() {
		LogUtil.i("ShareCalendarActivity", "上传修改的事件至服务器的接口回调  - 成功回调");
	}

	@Override
	public void onUploadFailed() {
		LogUtil.i("ShareCalendarActivity", "上传修改的事件至服务器的接口回调  - 失败回调");
	}

}
