/*
 * Adds a schedule entry. It is inserted locally first and its new row id is stored on the object;
 * then that entry alone is uploaded with the "add" action, and the ids in the reply are saved.
 */
package com.ralrobex.calendar.sync;

import android.content.Context;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.help.SyncApi;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.JsonUtils;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 新增日程：先存本地，再上传到服务器，成功后记下服务器id
 */
public class EventSyncer {

	public interface EventSyncCallback {
		void onSynced();

		void onSyncFailed();
	}

	private Context context;
	private EventSyncCallback listener;

	public EventSyncer(Context context) {
		this.context = context;
	}

	public void setListener(EventSyncCallback listener) {
		this.listener = listener;
	}

	public void startSync(CalendarInfo info) {
		// The local row id is set before serializing, so it is part of the uploaded JSON.
		info.setId((int) CalendarDao.getInstance(context).insertCalendar(info));
		SyncApi.post(context, "add", JsonUtils.getJsonString(Arrays.asList(info)), "", new SyncApi.Callback(context) {
			@Override
			public void onResult(JSONObject reply) {
				if (reply == null) {
					// The locally inserted row stays in place when the upload fails.
					listener.onSyncFailed();
				} else {
					SyncApi.saveIds(context, reply);
					listener.onSynced();
				}
			}
		});
	}
}
