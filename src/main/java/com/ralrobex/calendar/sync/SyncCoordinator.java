/*
 * Saves edits to schedule entries locally, then uploads them in one "edit" request.
 * startSingleSync updates a single row. startSync handles a repeating entry being split: it
 * updates the original and inserts the split-off entry, and both go up together. Both paths end in
 * upload, which saves the returned ids on success and calls one listener method for each reply.
 */
package com.ralrobex.calendar.sync;

import android.content.Context;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.help.SyncApi;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.JsonUtils;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 修改日程：先存本地，再把修改（及拆分出的新日程）一次上传到服务器
 */
public class SyncCoordinator {

	public interface CoordinatorListener {
		void onAllSucceeded();

		void onAnyFailed();
	}

	private Context context;
	private CoordinatorListener listener;

	public SyncCoordinator(Context context) {
		this.context = context;
	}

	public void setListener(CoordinatorListener listener) {
		this.listener = listener;
	}

	/** 修改一个日程 */
	public void startSingleSync(CalendarInfo info) {
		CalendarDao.getInstance(context).updateEventById(info, info.getId());
		upload(Arrays.asList(info));
	}

	/** 新增 added（从重复日程拆出的），同时修改原日程 updated */
	public void startSync(CalendarInfo added, CalendarInfo updated) {
		CalendarDao dao = CalendarDao.getInstance(context);
		dao.updateEventById(updated, updated.getId());
		// The insert happens before upload so the new entry carries its local row id in the JSON.
		added.setId((int) dao.insertCalendar(added));
		// The request lists updated first and added second.
		upload(Arrays.asList(updated, added));
	}

	private void upload(List<CalendarInfo> list) {
		SyncApi.post(context, "edit", JsonUtils.getJsonString(list), "", new SyncApi.Callback(context) {
			@Override
			public void onResult(JSONObject reply) {
				if (reply == null) {
					listener.onAnyFailed();
				} else {
					SyncApi.saveIds(context, reply);
					listener.onAllSucceeded();
				}
			}
		});
	}
}
