/*
 * Sends a join request to the share member endpoint carrying the signed-in uid from default
 * preferences and the team's gid and c_uid. The response is handled asynchronously: a JSON status
 * of 1 calls onInvited, while any other status or a transport failure calls onInviteError.
 * setCallback must come before submit, because both paths call the callback without a null check.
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
 * 通过邀请链接加入共享日历
 */
public class InviteMemberSubmitter {

	public interface InviteCallback {
		void onInvited();

		void onInviteError();
	}

	static final String URL = "http://api.calendarapp.example/share/member/join";

	private Context context;
	private InviteCallback callback;

	public InviteMemberSubmitter(Context context) {
		this.context = context;
	}

	public void setCallback(InviteCallback callback) {
		this.callback = callback;
	}

	public void submit(ShareCalendarTeam team) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("gid", team.getGid());
		params.put("c_uid", team.getC_uid());
		AsyncHttpHelper.postRequest(URL, params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				// optInt returns 0 when status is absent, so such a reply counts as an error; a
				// body that is not JSON throws out of okCallBack instead.
				if (new JSONObject(response).optInt("status") == 1) {
					callback.onInvited();
				} else {
					callback.onInviteError();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onInviteError();
			}
		});
	}
}
