/*
 * Downloads the current user's shared calendar list and upserts it into the local team table.
 * start only delegates to syncTeams. syncTeams posts the uid, parses the "data" array into
 * ShareCalendarTeam objects, tries an update for each and inserts the team when no row changed,
 * then hands the whole list to onSucceeded. A non-1 status or an HTTP error calls onFailed.
 */
package com.ralrobex.calendar.share2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.ShareTeamDao;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 从服务器取当前用户的共享日历列表，写入本地
 */
public class SelectTeamPresenter {

	public interface SelectTeamCallback {
		void onSucceeded(ArrayList<ShareCalendarTeam> teams);

		void onFailed();
	}

	static final String URL = "http://api.calendarapp.example/share/team/list";

	private Context context;
	private SelectTeamCallback callback;

	public SelectTeamPresenter(Context context) {
		this.context = context;
	}

	public void setCallback(SelectTeamCallback callback) {
		this.callback = callback;
	}

	/** 首次进入时加载 */
	public void start() {
		syncTeams();
	}

	/** 同步：新的插入，已有的更新（含已删除/已退出的标记） */
	public void syncTeams() {
		// uid is final because the response handler stamps it on every team before saving.
		final String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		AsyncHttpHelper.postRequest(URL, params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				if (json.optInt("status") != 1) {
					callback.onFailed();
					return;
				}
				ArrayList<ShareCalendarTeam> teams = new Gson().fromJson(json.getJSONArray("data").toString(),
						new TypeToken<ArrayList<ShareCalendarTeam>>() {
						}.getType());
				ShareTeamDao dao = ShareTeamDao.getInstance(context);
				for (ShareCalendarTeam team : teams) {
					team.setUid(uid);
					// A return of 0 from update means no local row matched, so the team is new and
					// is inserted. The flag is true only when is_show_point is exactly "1", so
					// null or any other value passes false.
					if (dao.update(team, "1".equals(team.getIs_show_point())) == 0) {
						dao.insert(team);
					}
				}
				// The callback receives the list exactly as parsed, with uid set on each team,
				// whether each one was updated or inserted.
				callback.onSucceeded(teams);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onFailed();
			}
		});
	}
}
