/*
 * Copies a shared event into the user's personal calendar. If no copy exists for the user, it
 * builds a CalendarInfo from the event's fields, inserts it, and refreshes the calendar and plan
 * lists. If a copy already exists, it does nothing.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.CalenderInfoUtils;

class ShareEventCopyTask implements Runnable {

	final DetailShareRiliActivity activity;
	final ShareEvent event;

	ShareEventCopyTask(DetailShareRiliActivity activity, ShareEvent event) {
		this.activity = activity;
		this.event = event;
	}

	public void run() {
		CalendarInfo calendarInfo;
		CalendarDao calendarDao = CalendarDao.getInstance(activity);
		boolean isDone = calendarDao.existsSharedEvent(activity.userUid, this.event);
		if (!isDone) {
			calendarInfo = new CalendarInfo();
			calendarInfo.setAccount(activity.userUid);
			calendarInfo.setTitle(this.event.getTitle());
			calendarInfo.setContent(this.event.getContent());
			calendarInfo.setAll_day(this.event.getIs_day());
			// Start and end each split at spaces into date and time. A value with no space makes
			// index 1 throw ArrayIndexOutOfBoundsException, and nothing is inserted.
			calendarInfo.setStart_date(this.event.getStart_date().split(" ")[0]);
			calendarInfo.setStart_time(this.event.getStart_date().split(" ")[1]);
			calendarInfo.setEnd_date(this.event.getEnd_date().split(" ")[0]);
			calendarInfo.setEnd_time(this.event.getEnd_date().split(" ")[1]);
			calendarInfo.setIs_remind(this.event.getIs_remind());
			calendarInfo.setRemind(this.event.getRemind());
			calendarInfo.setMap(this.event.getMap());
			calendarInfo.setUpdate_time(this.event.getUpdate_time());
			// The copy is always marked not deleted, with rec_day "0", whatever the source holds.
			calendarInfo.setIs_delete("0");
			calendarInfo.setRec_day("0");
			calendarInfo.setNew_type(this.event.getNew_type());
			// color_id must be a decimal integer string. Otherwise parseInt throws
			// NumberFormatException before the insert.
			calendarInfo.setNew_type_color(Integer
					.parseInt(this.event.getColor_id()));
			calendarInfo.setUser_defined_remind(this.event
					.getUser_defined_remind());
			calendarInfo.setIs_repeat(this.event.getIs_repeat());
			calendarInfo.setFilterDate(this.event.getFilterDate());
			calendarInfo.setRuleStr(this.event.getRuleStr());

			calendarInfo.setJson_info(this.event.getJson_info());
			// The shared event's eid is stored as both add_id and eid.
			calendarInfo.setAdd_id(this.event.getEid());

			calendarInfo.setEid(this.event.getEid());
			calendarInfo.setGid(this.event.getGid());

			calendarDao.insertCalendar(calendarInfo);
			CalenderInfoUtils.refreshCalnedarAndPlanList();
		}
	}
}
