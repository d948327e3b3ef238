/*
 * Handles the local side of an offline edit to a shared event after its upload succeeds.
 * onUploadSuccess calls markUpdated with the event's local row id.
 */
package com.ralrobex.calendar.share;

import android.content.Context;

import com.ralrobex.calendar.db.ShareEventDao;
import com.ralrobex.calendar.model.ShareEvent;

/**
 * 离线修改的共享事件上传后的本地处理
 */
public class EditShareUploader {

	public interface EditUploadCallback {
		void onUploadSuccess(ShareEvent se, String resultStr);
	}

	private Context context;
	private EditUploadCallback callback;

	public EditShareUploader(Context context) {
		this.context = context;
	}

	public void setCallback(EditUploadCallback callback) {
		this.callback = callback;
	}

	/** 标记为已上传 */
	public void onUploadSuccess(ShareEvent se, String resultStr) {
		// Only the local row id is used, so se must carry the id of its stored row.
		ShareEventDao.getInstance(context).markUpdated(se.getId());
	}
}
