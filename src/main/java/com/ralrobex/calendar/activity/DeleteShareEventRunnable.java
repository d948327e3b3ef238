/*
 * Background task that deletes the selected shared event from the local calendar database. It
 * fetches the stored copy for the user, deletes it by group id and event id, clears selectedEvent
 * and refreshes the calendar and plan lists.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.CalenderInfoUtils;

class DeleteShareEventRunnable implements Runnable {
	final ShareCalendarActivity activity;

	DeleteShareEventRunnable(ShareCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			CalendarDao dao = CalendarDao.getInstance(activity.context);
			CalendarInfo calendarInfo = dao.getSharedEvent(activity.uid, activity.selectedEvent);
			dao.deleteSharedEvent(activity.uid, activity.selectedEvent.getGid(), activity.selectedEvent.getEid(), calendarInfo);
			activity.selectedEvent = null;
			CalenderInfoUtils.refreshCalnedarAndPlanList();
		} catch (Exception e) {
			// Any exception, including one from a null selectedEvent, is only printed, and the
			// list refresh is skipped.
			e.printStackTrace();
		}
	}
}
