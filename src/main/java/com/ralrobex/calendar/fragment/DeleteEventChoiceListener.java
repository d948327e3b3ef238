/*
 * Runs the delete item of the event action sheet for the activity's selectedEvent. Events flagged
 * as system events are removed through the DAO by their numeric system id and then dropped from
 * the list. Other events are handed to deleteEventOnDate, after repeating ones are pinned to the
 * selected day.
 */
package com.ralrobex.calendar.fragment;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ActionSheet;

class DeleteEventChoiceListener implements ActionSheet.OnItemClickListener {

    final EventLongClickListener parent;

    DeleteEventChoiceListener(EventLongClickListener activity) {
        this.parent = activity;
    }

    @Override
    public void onItemClick(int which) {
        // The clicked index is ignored; is_system "1" picks the system path, and system_id must
        // parse as a long or parseLong throws.
        if ("1".equals(parent.activity.selectedEvent.getIs_system())) {
            long id = parent.activity.calendarDao.deleteSystemEvent(parent.activity.getActivity(), Long.parseLong(parent.activity.selectedEvent.getSystem_id()));

            // Only a positive result from deleteSystemEvent updates the list, the adapter and the
            // local record; otherwise nothing further happens here.
            if (id > 0) {
                parent.activity.syncData();
                Toast.makeText(parent.activity.getActivity(), StringUtils.getString(R.string.event_delete_success), Toast.LENGTH_SHORT).show();
                parent.activity.dismissProgress();
                parent.activity.eventList.remove(parent.activity.selectedEvent);
                parent.activity.planAdapter.setCalendarInfos(parent.activity.eventList);
                parent.activity.calendarDao.deleteBySystemId(parent.activity.selectedEvent.getSystem_id());
            }


        } else {
            // Repeat codes 1 to 5 rewrite the event's dates to the selected day as year/MM/dd,
            // e.g. month 3, day 7 gives y/03/07; the end date is left alone for all-day events,
            // and getAll_day must not be null here.
            if ("1".equals(parent.activity.selectedEvent.getIs_repeat()) || "2".equals(parent.activity.selectedEvent.getIs_repeat())
                    || "3".equals(parent.activity.selectedEvent.getIs_repeat()) || "4".equals(parent.activity.selectedEvent.getIs_repeat())
                    || "5".equals(parent.activity.selectedEvent.getIs_repeat())) {

                if (!parent.activity.selectedEvent.getAll_day().equals("1")) {
                    parent.activity.selectedEvent.setEnd_date(parent.activity.selectedDay.year + "/"
                            + (parent.activity.selectedDay.month > 9 ? parent.activity.selectedDay.month : "0" + parent.activity.selectedDay.month) + "/"
                            + (parent.activity.selectedDay.day > 9 ? parent.activity.selectedDay.day : "0" + parent.activity.selectedDay.day));
                }
                parent.activity.selectedEvent.setStart_date(parent.activity.selectedDay.year + "/"
                        + (parent.activity.selectedDay.month > 9 ? parent.activity.selectedDay.month : "0" + parent.activity.selectedDay.month) + "/"
                        + (parent.activity.selectedDay.day > 9 ? parent.activity.selectedDay.day : "0" + parent.activity.selectedDay.day));

            }
            // editingEvent is loaded from the DAO by id before the delete call.
            parent.activity.editingEvent = parent.activity.calendarDao.getEventById(parent.activity.selectedEvent.getId());

            parent.activity.deleteEventOnDate(parent.activity.selectedEvent);
        }

    }
}
