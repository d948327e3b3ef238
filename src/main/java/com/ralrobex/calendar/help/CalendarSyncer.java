/*
 * Requests the events changed after a given time from SyncApi's list endpoint and passes the
 * result to an ErrorHandler through SyncApi.Reply.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 拉取用户在 updateTime 之后变动的日程，data 为日程数组
 */
public class CalendarSyncer {

	/**
	 * The context argument is not kept; each call takes its own.
	 */
	public CalendarSyncer(Context context) {
	}

	public void syncCalendar(Context context, String uid, String updateTime, String timestamp, ErrorHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("time", updateTime);
		params.put("timestamp", timestamp);
		AsyncHttpHelper.getRequest(SyncApi.URL + "list", params, new SyncApi.Reply(context, handler));
	}
}
