/*
 * Asks the server to delete a whole shared calendar and reports the outcome without touching local
 * storage. start posts the uid and the team's gid. On status 1 it calls onDeleted with that gid
 * and the server's "msg" text, which leaves any local cleanup to the callback. Any other status,
 * or an HTTP failure, calls onFailed.
 */
package com.ralrobex.calendar.share2;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 创建者删除整个共享日历
 */
public class DeleteTeamPresenter {

	public interface DeleteTeamCallback {
		void onDeleted(String gid, String msg);

		void onFailed();
	}

	static final String URL = "http://api.calendarapp.example/share/team/delete";

	private Context context;
	private DeleteTeamCallback callback;

	public DeleteTeamPresenter(Context context) {
		this.context = context;
	}

	public void setCallback(DeleteTeamCallback callback) {
		this.callback = callback;
	}

	public void start(final ShareCalendarTeam team) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("gid", team.getGid());
		AsyncHttpHelper.postRequest(URL, params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				if (json.optInt("status") == 1) {
					// The gid comes from the team captured in start, which is why that parameter
					// is final. msg is an empty string when the reply has no "msg", because
					// optString defaults to it.
					callback.onDeleted(team.getGid(), json.optString("msg"));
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
