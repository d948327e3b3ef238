/*
 * Uploads changed events through SyncApi's edit action and reports through SyncApi.Reply.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

/**
 * 上传本地修改过的日程
 */
public class SyncRequester {

	public void syncData(Context context, String json, String timestamp, ErrorHandler handler) {
		SyncApi.post(context, "edit", json, timestamp, new SyncApi.Reply(context, handler));
	}
}
