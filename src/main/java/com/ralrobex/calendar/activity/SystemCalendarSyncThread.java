/*
 * Worker thread that syncs the system calendar, then shows the week notification, then refreshes
 * the calendar and plan lists, in that order, all within run().
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.manager2.SystemCalendarSync;
import com.ralrobex.calendar.manager2.WeekNotification;
import com.ralrobex.calendar.util.CalenderInfoUtils;

class SystemCalendarSyncThread extends Thread {
	final SystemCalendarActivity activity;

	SystemCalendarSyncThread(SystemCalendarActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		SystemCalendarSync.syncSystemCalendar();
		WeekNotification.showWeekNotification();
		CalenderInfoUtils.refreshCalnedarAndPlanList();
	}
}
