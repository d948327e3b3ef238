/*
 * Removes a team's shared events from local storage. For each event the team has in the
 * share-event store, it deletes the matching personal calendar copy if there is one. It then
 * deletes the team's events from that store and refreshes the calendar and plan lists.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ShareEventDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.CalenderInfoUtils;

import java.util.ArrayList;
import java.util.List;

class DeleteLocalShareEventsTask implements Runnable {

	final DetailShareCalendarActivity activity;

	DeleteLocalShareEventsTask(DetailShareCalendarActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			ShareEventDao eventDao = ShareEventDao.getInstance(activity);
			CalendarDao calendarDao = CalendarDao.getInstance(activity);
			List<ShareEvent> teamEvents = new ArrayList<ShareEvent>();
			teamEvents.addAll(eventDao.queryTeamEvents(activity.team));
			if (teamEvents.size() > 0) {
				for (int i = 0; i < teamEvents.size(); i++) {
					ShareEvent event = teamEvents.get(i);
					CalendarInfo calendarTemp = calendarDao.getSharedEvent(
							activity.team.getUid(), event);
					// Only copies that were found and have a positive id are deleted. Events that
					// were never copied are skipped.
					if (calendarTemp != null && calendarTemp.getId() > 0) {
						calendarDao.deleteSharedEvent(
								activity.team.getUid(), event.getGid(),
								event.getEid(), calendarTemp);
					}
				}
			}
			eventDao.deleteTeamEvents(activity.team);
			CalenderInfoUtils.refreshCalnedarAndPlanList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
