/*
 * Uploads all of the current user's locally edited schedule entries in one "edit" request, then
 * saves the ids the server returns.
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
 * 上传本地修改过的日程
 */
public class EventUpdateSyncer {

	public interface SyncCallback {
		void onUpdateSucceeded();

		void onUpdateFailed();
	}

	private Context context;
	private SyncCallback listener;

	public EventUpdateSyncer(Context context) {
		this.context = context;
	}

	public void setListener(SyncCallback listener) {
		this.listener = listener;
	}

	public void upload() {
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		List<CalendarInfo> list = CalendarDao.getInstance(context).queryEditedEvents(uid);
		// With nothing edited, success is reported at once and no request is sent. listener
		// therefore has to be set even for this synchronous path.
		if (list.isEmpty()) {
			listener.onUpdateSucceeded();
			return;
		}
		SyncApi.post(context, "edit", JsonUtils.getJsonString(list), "", new SyncApi.Callback(context) {
			@Override
			public void onResult(JSONObject reply) {
				if (reply == null) {
					listener.onUpdateFailed();
				} else {
					// saveIds is called with the reply before the listener hears of success.
					SyncApi.saveIds(context, reply);
					listener.onUpdateSucceeded();
				}
			}
		});
	}
}
