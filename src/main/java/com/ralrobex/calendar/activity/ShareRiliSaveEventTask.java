/*
 * Saves a shared event into the local calendar store for the current user. An existing event is
 * updated from the ShareEvent directly, and otherwise a CalendarInfo built from its fields is
 * inserted. The calendar and plan lists are refreshed afterwards.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.CalenderInfoUtils;

class ShareRiliSaveEventTask implements Runnable {
	final EditShareRiliActivity activity;

	final ShareEvent event;

	ShareRiliSaveEventTask(EditShareRiliActivity edit, ShareEvent shareEvent) {
		this.activity = edit;
		this.event = shareEvent;
	}

	@Override
	public void run() {
		CalendarInfo iten = new CalendarInfo();
		iten.setAccount(activity.userUid);
		iten.setTitle(event.getTitle());
		iten.setContent(event.getContent());
		iten.setAll_day(event.getIs_day());
		// Start and end values are split at spaces: part 0 becomes the date and part 1 the time,
		// so each must contain a space.
		iten.setStart_date(event.getStart_date().split(" ")[0]);
		iten.setStart_time(event.getStart_date().split(" ")[1]);
		iten.setEnd_date(event.getEnd_date().split(" ")[0]);
		iten.setEnd_time(event.getEnd_date().split(" ")[1]);
		iten.setIs_remind(event.getIs_remind());
		iten.setRemind(event.getRemind());
		iten.setMap(event.getMap());
		iten.setUpdate_time(event.getUpdate_time());

		// New inserts start undeleted ("0") and with rec_day "0".
		iten.setIs_delete("0");
		iten.setRec_day("0");
		iten.setNew_type(event.getNew_type());
		// color_id must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException.
		iten.setNew_type_color(Integer.parseInt(event.getColor_id()));

		iten.setUser_defined_remind(event.getUser_defined_remind());
		iten.setIs_repeat(event.getIs_repeat());
		iten.setFilterDate(event.getFilterDate());
		iten.setRuleStr(event.getRuleStr());
		iten.setJson_info(event.getJson_info());
		// The event id fills both add_id and eid.
		iten.setAdd_id(event.getEid());
		iten.setEid(event.getEid());
		iten.setGid(event.getGid());

		CalendarDao dao = CalendarDao.getInstance(activity);
		// The built item is used only on insert; the update path works from the ShareEvent itself.
		if (dao.existsSharedEvent(activity.userUid, event)) {
			dao.updateSharedEvent(activity.userUid, event);
		} else {
			dao.insertCalendar(iten);
		}

		CalenderInfoUtils.refreshCalnedarAndPlanList();
	}
}
