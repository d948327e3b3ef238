/*
 * Deletes one schedule entry. The local row is flagged deleted first, and the server is told only
 * when the entry has an add_id showing it was uploaded.
 */
package com.ralrobex.calendar.sync;

import android.content.Context;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.help.SyncApi;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.JsonUtils;
import com.ralrobex.calendar.util.StringUtils;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 删除日程：本地标记删除，再通知服务器；成功后由调用者 clearDeleted 真正删除
 */
public class EventSyncController {

	public interface SyncResultListener {
		void onSucceeded();

		void onFailed();
	}

	private Context context;
	private SyncResultListener listener;

	public EventSyncController(Context context) {
		this.context = context;
	}

	public void setListener(SyncResultListener listener) {
		this.listener = listener;
	}

	public void startSync(CalendarInfo info) {
		// Flagging the row before any network call keeps the entry marked deleted even if the
		// request below fails.
		CalendarDao.getInstance(context).markDeleted(info.getId(), "1");
		// 从未上传的日程服务器上没有，直接算成功
		if (StringUtils.isEmpty(info.getAdd_id()) || "-1".equals(info.getAdd_id())) {
			listener.onSucceeded();
			return;
		}
		SyncApi.post(context, "delete", JsonUtils.getJsonString(Arrays.asList(info)), "", new SyncApi.Callback(context) {
			@Override
			public void onResult(JSONObject reply) {
				// listener must be set before startSync, because it is called here and in the
				// early return above without a null check.
				if (reply == null) {
					listener.onFailed();
				} else {
					listener.onSucceeded();
				}
			}
		});
	}
}
