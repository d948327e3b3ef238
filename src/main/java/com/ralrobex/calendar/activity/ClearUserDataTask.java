/*
 * Runnable that clears one user's local data in a fixed sequence: every calendar event returned
 * for the uid, the color types for that uid and the stored "timestamp" preference. It then clears
 * all subscription, share-team and task records, and these last three have no uid filter. No step
 * catches exceptions, so a failure stops the deletions that follow it.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.db.ShareTeamDao;
import com.ralrobex.calendar.db.TaskDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

class ClearUserDataTask implements Runnable {
	final MainActivity mainActivity; final String uid;

	ClearUserDataTask(MainActivity activity, String uid) {
		this.mainActivity = activity; this.uid = uid;
	}

	@Override
	public void run() {
		// The query result is copied into a separate list, and the loop deletes events from that
		// copy one at a time.
		List<CalendarInfo> calendarAllList = new ArrayList<CalendarInfo>();
		List<CalendarInfo> calendarInfoLoadList = MainActivity.calendarDao.queryAllEventsForUser(uid);
		calendarAllList.addAll(calendarInfoLoadList);
		for (int i = 0; i < calendarAllList.size(); i++) {
			MainActivity.calendarDao.deleteCalendar(calendarAllList.get(i));
		}

		mainActivity.colorTypeDao.deleteByUid(uid);
		SharedPreferencesUtil.clearSharedPreferencesKey(mainActivity, "timestamp");

		DingYueDao dingYueDao = new DingYueDao(PcDatabaseHelper.getInstance().getDingyueDao());
		dingYueDao.deleteAll();

		ShareTeamDao shareTeamDao = ShareTeamDao.getInstance(mainActivity);
		shareTeamDao.deleteAll();

		TaskDao taskDao = TaskDao.getInstance(mainActivity);
		taskDao.deleteAll();
	}
}
