/*
 * Uploads every locally deleted schedule entry in one "delete" request through SyncApi and reports
 * only success or failure. It does not remove the local rows itself.
 */
package com.ralrobex.calendar.sync;

import android.content.Context;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.help.SyncApi;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.JsonUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * 上传本地标记删除的日程；成功后由回调清掉本地行
 */
public class DeleteSyncManager {

	public interface DeleteSyncCallback {
		void onSyncSucceeded();

		void onSyncFailed();
	}

	private Context context;
	private DeleteSyncCallback callback;

	public DeleteSyncManager(Context context) {
		this.context = context;
	}

	public void setCallback(DeleteSyncCallback callback) {
		this.callback = callback;
	}

	public void upload() {
		List<CalendarInfo> list = CalendarDao.getInstance(context).queryDeleted();
		SyncApi.post(context, "delete", JsonUtils.getJsonString(list), "", new SyncApi.Callback(context) {
			@Override
			public void onResult(JSONObject reply) {
				// A null reply is the failure signal, and any non-null reply counts as success
				// without its contents being checked. callback must be set before upload.
				if (reply == null) {
					callback.onSyncFailed();
				} else {
					callback.onSyncSucceeded();
				}
			}
		});
	}
}
