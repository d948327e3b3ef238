/*
 * Fetches a team's members by posting the signed-in uid and the team gid. When the reply's JSON
 * status is 1, the data array is converted by Gson into ShareCalendarMember objects and passed to
 * onMembersLoaded. Any other status, or a failed request, calls onMembersError. The callback is
 * used without a null check, so it must be set before loadMembers.
 */
package com.ralrobex.calendar.remote.team;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.ShareCalendarMember;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 取共享日历的成员列表
 */
public class MemberListLoader {

	public interface MemberListCallback {
		void onMembersLoaded(ArrayList<ShareCalendarMember> list);

		void onMembersError();
	}

	static final String URL = "http://api.calendarapp.example/share/member/list";

	private Context context;
	private MemberListCallback callback;

	public MemberListLoader(Context context) {
		this.context = context;
	}

	public void setCallback(MemberListCallback callback) {
		this.callback = callback;
	}

	public void loadMembers(ShareCalendarTeam team) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("gid", team.getGid());
		AsyncHttpHelper.postRequest(URL, params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				// Returns early so that nothing is parsed unless the reply reports success.
				if (json.optInt("status") != 1) {
					callback.onMembersError();
					return;
				}
				// getJSONArray throws if data is missing or not an array, so onMembersLoaded is
				// not called then. The array is serialized back to text so Gson can map its fields
				// by name, and the TypeToken keeps the ArrayList element type.
				ArrayList<ShareCalendarMember> list = new Gson().fromJson(json.getJSONArray("data").toString(),
						new TypeToken<ArrayList<ShareCalendarMember>>() {
						}.getType());
				callback.onMembersLoaded(list);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onMembersError();
			}
		});
	}
}
