/*
 * Deletes one shared event on the server and mirrors the deletion locally only after the server
 * reports status 1. start posts the current user's uid, the team's gid and the event's eid. On
 * success, the response handler marks the event deleted in the share-event table, resets its
 * alarm, purges invalid rows and then notifies the caller. setCallback must be called before
 * start, because the success and failure paths both call the callback without a null check.
 */
package com.ralrobex.calendar.share;

import android.content.Context;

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
 * 删除共享事件：服务器删除成功后本地标记删除并清除
 */
public class DeleteShareController {

	public interface DeleteCallback {
		void onSucceeded();

		void onFailed();
	}

	static final String URL = "http://api.calendarapp.example/share/event/delete";

	private Context context;
	private DeleteCallback callback;

	public DeleteShareController(Context context) {
		this.context = context;
	}

	public void setCallback(DeleteCallback callback) {
		this.callback = callback;
	}

	public void start(ShareCalendarTeam team, final ShareEvent event) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("gid", team.getGid());
		params.put("eid", event.getEid());
		AsyncHttpHelper.postRequest(URL, params, new AsyncHttpHelper.TextResponseCallback(context) {
			@Override
			public void okCallBack(String response) throws Exception {
				// Any status other than 1 counts as failure and leaves local data untouched; a
				// missing status also fails, because optInt yields 0. A reply that is not JSON
				// throws out of okCallBack.
				if (new JSONObject(response).optInt("status") != 1) {
					callback.onFailed();
					return;
				}
				ShareEventDao dao = ShareEventDao.getInstance(context);
				// Setting is_delete on the caller's own event object before updateFromServer is
				// what lets the stored row and the alarm call that follows both see it as deleted.
				event.setIs_delete("1");
				dao.updateFromServer(event);
				AlarmUtils.setAlarmForShare(event);//已删除，取消提醒
				dao.deleteInvalidEvents();
				callback.onSucceeded();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onFailed();
			}
		});
	}
}
