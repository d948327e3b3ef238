/*
 * Updates a shared calendar's name, brief and icon on the server, then writes the server's version
 * into the local team table. start posts uid, gid, name, brief and the icon encoded by
 * AddTeamPresenter.readIcon. On status 1, the reply's "data" is parsed, given the local id of the
 * team that was passed in, and saved through ShareTeamDao.update before onSucceeded receives it.
 */
package com.ralrobex.calendar.share2;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.ShareTeamDao;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改共享日历的名称、简介和图标，成功后更新本地
 */
public class EditTeamPresenter {

	public interface EditTeamCallback {
		void onSucceeded(ShareCalendarTeam team);

		void onFailed();
	}

	static final String URL = "http://api.calendarapp.example/share/team/edit";

	private Context context;
	private EditTeamCallback callback;

	public EditTeamPresenter(Context context) {
		this.context = context;
	}

	public void setCallback(EditTeamCallback callback) {
		this.callback = callback;
	}

	public void start(ShareCalendarTeam team, String iconDir) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("gid", team.getGid());
		params.put("name", team.getName());
		params.put("brief", team.getBrief());
		// An empty string is sent when iconDir holds no teamIcon.jpg file.
		params.put("icon", AddTeamPresenter.readIcon(iconDir));
		AsyncHttpHelper.postRequest(URL, params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				if (json.optInt("status") != 1) {
					callback.onFailed();
					return;
				}
				ShareCalendarTeam result = new Gson().fromJson(json.getJSONObject("data").toString(), ShareCalendarTeam.class);
				// The local id is copied from the team passed in, so that update targets the row
				// that object came from.
				result.setId(team.getId());
				// The second argument is the flag that SelectTeamPresenter derives from
				// is_show_point; here it is always false.
				ShareTeamDao.getInstance(context).update(result, false);
				callback.onSucceeded(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onFailed();
			}
		});
	}
}
