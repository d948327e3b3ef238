/*
 * Uploads, as one "add" request, every schedule entry of the current user that
 * queryNotUploadedEvents returns, then records the ids from the server's reply.
 */
package com.ralrobex.calendar.sync;

import android.content.Context;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.help.SyncApi;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.JsonUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * 上传本地新增、还没有服务器id的日程
 */
public class EventUploadSyncer {

	public interface UploadCallback {
		void onUploaded();

		void onUploadFailed();
	}

	private Context context;
	private UploadCallback callback;

	public EventUploadSyncer(Context context) {
		this.context = context;
	}

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	public void upload() {
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		List<CalendarInfo> list = CalendarDao.getInstance(context).queryNotUploadedEvents(uid);
		// An empty list reports success at once without any network request. callback must already
		// be set, because it is called here synchronously.
		if (list.isEmpty()) {
			callback.onUploaded();
			return;
		}
		SyncApi.post(context, "add", JsonUtils.getJsonString(list), "", new SyncApi.Callback(context) {
			@Override
			public void onResult(JSONObject reply) {
				if (reply == null) {
					callback.onUploadFailed();
				} else {
					// The reply's ids are handed to saveIds before onUploaded runs, matching the
					// order used by the other upload classes.
					SyncApi.saveIds(context, reply);
					callback.onUploaded();
				}
			}
		});
	}
}
