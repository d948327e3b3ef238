/*
 * Submits an edited shared event to the server and applies the server's copy locally only after
 * status 1 comes back. start sends the user's uid, the team gid and the whole event serialized by
 * Gson. On success, the reply's "data" object is parsed into a ShareEvent, written through
 * updateFromServer, the alarm is reset and onSucceeded fires. A non-1 status or an HTTP failure
 * calls onFailed, so setCallback must come first.
 */
package com.ralrobex.calendar.share;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.ShareEventDao;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改共享事件：先提交服务器，成功后更新本地
 */
public class EditShareController {

	public interface EditCallback {
		void onSucceeded();

		void onFailed();
	}

	static final String URL = "http://api.calendarapp.example/share/event/edit";

	private Context context;
	private EditCallback callback;

	public EditShareController(Context context) {
		this.context = context;
	}

	public void setCallback(EditCallback callback) {
		this.callback = callback;
	}

	public void start(ShareCalendarTeam team, final ShareEvent event) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("gid", team.getGid());
		// The server receives every field Gson serializes from the event, not only the ones that
		// were changed.
		params.put("event", new Gson().toJson(event));
		AsyncHttpHelper.postRequest(URL, params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				if (json.optInt("status") != 1) {
					callback.onFailed();
					return;
				}
				// The stored row is replaced with the server's version rather than the object that
				// was sent. A reply without a "data" object makes getJSONObject throw before the
				// alarm or the callback runs.
				ShareEventDao.getInstance(context).updateFromServer(
						new Gson().fromJson(json.getJSONObject("data").toString(), ShareEvent.class));
				AlarmUtils.setAlarmForShare(event);
				callback.onSucceeded();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onFailed();
			}
		});
	}
}
