/*
 * Removes the activity's shared event from the local calendar store for the current user, then
 * refreshes the calendar and plan lists.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.CalenderInfoUtils;

class ShareRiliReloadEventTask implements Runnable {
	final EditShareRiliActivity activity;

	ShareRiliReloadEventTask(EditShareRiliActivity edit) {
		this.activity = edit;
	}

	@Override
	public void run() {
		CalendarDao dao = CalendarDao.getInstance(activity);
		// The stored copy is looked up first and passed to the delete together with the share's
		// gid and eid.
		CalendarInfo iten = dao.getSharedEvent(activity.userUid, activity.shareEvent);
		dao.deleteSharedEvent(activity.userUid, activity.shareEvent.getGid(), activity.shareEvent.getEid(), iten);
		CalenderInfoUtils.refreshCalnedarAndPlanList();
	}
}
