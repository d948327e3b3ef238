/*
 * Local follow-up after an offline-created shared event is uploaded: the eid found under data in
 * the server's reply is recorded on the event's row through ShareEventDao.markAdded.
 */
package com.ralrobex.calendar.share;

import android.content.Context;

import com.ralrobex.calendar.db.ShareEventDao;
import com.ralrobex.calendar.model.ShareEvent;

import org.json.JSONObject;

/**
 * 离线新增的共享事件上传后的本地处理
 */
public class AddShareUploader {

	public interface UploadCallback {
		void onUploadSuccess(ShareEvent se, String resultStr);
	}

	private Context context;
	private UploadCallback callback;

	public AddShareUploader(Context context) {
		this.context = context;
	}

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	/** 记下服务器返回的事件ID，标记为已上传 */
	public void onUploadSuccess(ShareEvent se, String resultStr) {
		try {
			// A reply that is not JSON or has no data object throws, so markAdded is skipped and
			// the error is only printed.
			String eid = new JSONObject(resultStr).getJSONObject("data").optString("eid");
			ShareEventDao.getInstance(context).markAdded(se.getId(), eid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
