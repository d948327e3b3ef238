/*
 * Creates a shared event by posting the signed-in uid, the team gid and the event as Gson JSON.
 * After a reply with status 1, the server's copy from data is inserted into ShareEventDao under
 * the same uid. When the insert returns a positive id, that row is read back to schedule an alarm
 * before onSucceeded. Every other outcome calls onFailed, and the callback must be set first
 * because it is used without a null check.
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
 * 在共享日历中新建事件：先提交服务器，成功后存入本地
 */
public class AddShareController {

	public interface AddShareCallback {
		/** id为本地共享事件表的主键 */
		void onSucceeded(long id);

		void onFailed();
	}

	static final String URL = "http://api.calendarapp.example/share/event/add";

	private Context context;
	private AddShareCallback callback;

	public AddShareController(Context context) {
		this.context = context;
	}

	public void setCallback(AddShareCallback callback) {
		this.callback = callback;
	}

	public void start(ShareCalendarTeam team, ShareEvent event) {
		// Read once at the start, so the response handler stores the event under the uid that sent
		// it.
		final String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("gid", team.getGid());
		params.put("event", new Gson().toJson(event));
		AsyncHttpHelper.postRequest(URL, params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				if (json.optInt("status") != 1) {
					callback.onFailed();
					return;
				}
				// The stored event is the server's version from data, not the event passed in.
				ShareEvent saved = new Gson().fromJson(json.getJSONObject("data").toString(), ShareEvent.class);
				long id = ShareEventDao.getInstance(context).insert(saved, uid);
				// A non-positive id counts as a failed local insert, so onFailed is called even
				// though the server accepted the event.
				if (id > 0) {
					// Read back by id so the alarm is set from the row as stored.
					AlarmUtils.setAlarmForShare(ShareEventDao.getInstance(context).findById(String.valueOf(id)));
					callback.onSucceeded(id);
				} else {
					callback.onFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onFailed();
			}
		});
	}
}
