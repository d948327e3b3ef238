/*
 * Looks up a stored share event by id, copies it into a new personal CalendarInfo record, inserts
 * it, and refreshes the calendar and plan lists. As a Runnable it works on whatever thread the
 * caller runs it on, and it does nothing when no event is found.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ShareEventDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.CalenderInfoUtils;

class ShareEventToCalendarTask implements Runnable {

    final AddShareRiliActivity activity;
    final long eventId;

    ShareEventToCalendarTask(AddShareRiliActivity activity, long eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void run() {
        // The numeric id is turned into a string key for the share-event lookup.
        ShareEvent event = ShareEventDao.getInstance(activity).findById(String.valueOf(eventId));
        if (event != null) {
            CalendarInfo plan = new CalendarInfo();
            plan.setAccount(event.getCurrent_uid());
            plan.setTitle(event.getTitle());
            plan.setContent(event.getContent());
            plan.setAll_day(event.getIs_day());
            // Start and end values must be a date and a time separated by a space, so "D T" splits
            // into D and T. With no space, reading index 1 throws ArrayIndexOutOfBoundsException.
            plan.setStart_date(event.getStart_date().split(" ")[0]);
            plan.setStart_time(event.getStart_date().split(" ")[1]);
            plan.setEnd_date(event.getEnd_date().split(" ")[0]);
            plan.setEnd_time(event.getEnd_date().split(" ")[1]);
            plan.setIs_remind(event.getIs_remind());
            plan.setRemind(event.getRemind());
            plan.setMap(event.getMap());
            plan.setUpdate_time(event.getUpdate_time());
            // The copied record starts as not deleted, with rec_day "0".
            plan.setIs_delete("0");
            plan.setRec_day("0");
            plan.setNew_type(event.getNew_type());
            // The event stores its colour id as a string; a non-numeric value throws
            // NumberFormatException before anything is inserted.
            plan.setNew_type_color(Integer.parseInt(event.getColor_id()));
            plan.setUser_defined_remind(event.getUser_defined_remind());
            plan.setIs_repeat(event.getIs_repeat());
            plan.setFilterDate(event.getFilterDate());
            plan.setRuleStr(event.getRuleStr());
            plan.setJson_info(event.getJson_info());
            // The event's eid becomes both the add_id and the eid of the new record.
            plan.setAdd_id(event.getEid());
            plan.setEid(event.getEid());
            plan.setGid(event.getGid());
            CalendarDao.getInstance(activity).insertCalendar(plan);
            // The refresh runs only after the insert, so the lists include the new record.
            CalenderInfoUtils.refreshCalnedarAndPlanList();
        }
    }
}
