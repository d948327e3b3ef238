/*
 * Background task that wipes locally stored data for UserCenterActivity's current user. It removes
 * the calendar events queried for that user, the color types for that uid, and the saved
 * "timestamp" preference. It also clears every subscription, shared-team and task row in full
 * rather than per user. All database work runs synchronously inside run(), on whatever thread
 * executes it.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.dao.DingYueDao;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.db.ShareTeamDao;
import com.ralrobex.calendar.db.TaskDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

class ClearUserDataRunnable2 implements Runnable {
	final UserCenterActivity activity;

	ClearUserDataRunnable2(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CalendarDao dao = CalendarDao.getInstance(activity.activityContext);
		// The loop walks this separate snapshot list, not the collection the DAO returned, while
		// deleteCalendar removes each event one at a time.
		List<CalendarInfo> list = new ArrayList<CalendarInfo>();
		list.addAll(dao.queryAllEventsForUser(activity.userId));
		for (int i = 0; i < list.size(); i++) {
			dao.deleteCalendar(list.get(i));
		}

		ColorTypeDbManager eventTypeDao = new ColorTypeDbManager(activity.activityContext);
		eventTypeDao.deleteByUid(activity.userId);
		SharedPreferencesUtil.clearSharedPreferencesKey(activity.activityContext, "timestamp");
		DingYueDao dingyueDao = new DingYueDao(PcDatabaseHelper.getInstance().getDingyueDao());
		dingyueDao.deleteAll();

		ShareTeamDao shareTeamDao = ShareTeamDao.getInstance(activity.activityContext);
		shareTeamDao.deleteAll();

		TaskDao taskDao = TaskDao.getInstance(activity.activityContext);
		taskDao.deleteAll();

	}
}
