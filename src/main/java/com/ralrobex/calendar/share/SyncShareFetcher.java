/*
 * Runs an incremental sync of one shared calendar's events. fetch posts the user's uid, the team
 * gid and the last update_time stored under a per-team preference key. On status 1, each element
 * of the "data" array is handed to the callback both as raw JSON and as a parsed ShareEvent. After
 * that, invalid rows are purged and the server's update_time is saved for the next fetch.
 * onSuccess has the same signature as SyncCallback and performs the local write for a single
 * event.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从服务器取某共享日历上次同步之后变动的事件，逐条交给回调，由onSuccess写入本地
 */
public class SyncShareFetcher {

	public interface SyncCallback {
		/** result为单个事件的JSON，se为解析出的事件 */
		void onSuccess(String result, ShareEvent se);
	}

	static final String URL = "http://api.calendarapp.example/share/event/list";

	private Context context;
	private SyncCallback callback;

	public SyncShareFetcher(Context context) {
		this.context = context;
	}

	public void setCallback(SyncCallback callback) {
		this.callback = callback;
	}

	public void fetch(ShareCalendarTeam team) {
		// 每个共享日历各记一个同步时间戳
		final String key = "share_update_time_" + team.getGid();
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("gid", team.getGid());
		// Until the first successful sync for this team, nothing has been stored under the key
		// yet.
		params.put("update_time", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, key));
		AsyncHttpHelper.postRequest(URL, params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				if (json.optInt("status") != 1) {
					// A non-1 status ends quietly: no callback runs, nothing is purged and the
					// timestamp does not move, so the next fetch asks for the same range again.
					return;
				}
				JSONArray list = json.getJSONArray("data");
				Gson gson = new Gson();
				for (int i = 0; i < list.length(); i++) {
					String item = list.getJSONObject(i).toString();
					// The callback runs once per item, in the order the server sent them, before
					// the purge below.
					callback.onSuccess(item, gson.fromJson(item, ShareEvent.class));
				}
				// The purge and the new timestamp come only after every item. If Gson fails on an
				// item in the middle of the list, the exception is thrown before the timestamp
				// moves, and the whole range is fetched again next time.
				ShareEventDao.getInstance(context).deleteInvalidEvents();
				SharedPreferencesUtil.getDefaultSharedPreferences(context).edit()
						.putString(key, json.optString("update_time")).commit();
			}
		});
	}

	/** 服务器上的事件写入本地：已有的更新，没有的新增 */
	public void onSuccess(String result, ShareEvent se) {
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		se.setCurrent_uid(uid);
		ShareEventDao dao = ShareEventDao.getInstance(context);
		// 本地已有的事件沿用其本地id，按它设置或取消提醒
		for (ShareEvent stored : dao.queryShareEvents(se.getUid(), uid, se.getGid())) {
			// If several stored rows share this eid, the id of the last match is the one kept.
			if (se.getEid().equals(stored.getEid())) {
				se.setId(stored.getId());
			}
		}
		// An update that touches no row means the event is new on this device. It is inserted only
		// when it is not already flagged deleted, so a deletion for an event that was never stored
		// locally is dropped rather than saved.
		if (dao.updateFromServer(se) == 0 && !"1".equals(se.getIs_delete())) {
			se.setId((int) dao.insert(se, uid));
		}
		AlarmUtils.setAlarmForShare(se);
	}
}
