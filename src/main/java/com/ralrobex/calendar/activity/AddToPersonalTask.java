/*
 * Looks up the user's calendar row that matches the activity's shared event, deletes that row by
 * user uid, group id and event id, and then refreshes the calendar and plan lists.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.CalenderInfoUtils;

class AddToPersonalTask implements Runnable {

	final DetailShareRiliActivity activity;

	AddToPersonalTask(DetailShareRiliActivity activity) {
		this.activity = activity;
	}

	public void run() {
		CalendarDao calendarDao = CalendarDao.getInstance(activity);
		CalendarInfo calendarTemp = calendarDao.getSharedEvent(activity.userUid,
				activity.event);
		calendarDao.deleteSharedEvent(activity.userUid,
				activity.event.getGid(),
				activity.event.getEid(), calendarTemp);
		CalenderInfoUtils.refreshCalnedarAndPlanList();
	}
}
