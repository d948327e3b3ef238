/*
 * Posts a removal request with the signed-in uid, the team gid and the member uids to the share
 * member endpoint. A JSON status of 1 calls onDeleted, and any other status or a failed request
 * calls onDeleteError. The callback has no null check, so setCallback must be called before
 * removeMember.
 */
package com.ralrobex.calendar.remote.team;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 从共享日历中移除成员（创建者删成员，成员移除自己即退出）
 */
public class MemberDeleter {

	public interface DeleteCallback {
		void onDeleted();

		void onDeleteError();
	}

	static final String URL = "http://api.calendarapp.example/share/member/remove";

	private Context context;
	private DeleteCallback callback;

	public MemberDeleter(Context context) {
		this.context = context;
	}

	public void setCallback(DeleteCallback callback) {
		this.callback = callback;
	}

	/** uids为成员uid的JSON数组，如[42,43] */
	public void removeMember(ShareCalendarTeam team, String uids) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("gid", team.getGid());
		// Sent unchanged as one string field; this method neither checks nor builds the JSON array
		// text.
		params.put("uids", uids);
		AsyncHttpHelper.postRequest(URL, params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				if (new JSONObject(response).optInt("status") == 1) {
					callback.onDeleted();
				} else {
					callback.onDeleteError();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onDeleteError();
			}
		});
	}
}
