/*
 * Pulls schedule entries changed on the server since the last pull and saves each one locally.
 * sync sends the uid and the stored PULL_TIME, which defaults to "0" on the first run, in a GET to
 * SyncApi.URL + "list". Each element of the reply's "data" array is parsed with Gson and passed to
 * saveRemoteEvent, and then the reply's timestamp becomes the new PULL_TIME.
 */
package com.ralrobex.calendar.sync;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.SyncApi;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取上次同步之后服务器上变动的日程，存到本地
 */
public class PullSyncManager {

	public interface PullSyncCallback {
		void onPullSuccess();

		void onPullFailure();
	}

	/**
	 * Preference key for the server timestamp of the last successful pull. It is read and written
	 * through getString2 and setString2, not through the default-preferences helper used for uid.
	 */
	public static final String PULL_TIME = "event.pull.time";

	private Context context;
	private PullSyncCallback listener;

	public PullSyncManager(Context context) {
		this.context = context;
	}

	public void setListener(PullSyncCallback listener) {
		this.listener = listener;
	}

	public void sync() {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("time", SharedPreferencesUtil.getString2(PULL_TIME, "0"));
		AsyncHttpHelper.getRequest(SyncApi.URL + "list", params, new SyncApi.Callback(context) {
			@Override
			public void onResult(JSONObject reply) {
				if (reply == null) {
					listener.onPullFailure();
					return;
				}
				JSONArray data = reply.optJSONArray("data");
				// When the reply has no "data" array, nothing is saved, but the timestamp below is
				// still advanced.
				for (int i = 0; data != null && i < data.length(); i++) {
					CalendarDao.getInstance(context).saveRemoteEvent(
							new Gson().fromJson(data.optJSONObject(i).toString(), CalendarInfo.class));
				}
				// If the reply lacks "timestamp", optString stores an empty string instead of
				// keeping the previous value.
				SharedPreferencesUtil.setString2(PULL_TIME, reply.optString("timestamp"));
				listener.onPullSuccess();
			}
		});
	}
}
