/*
 * Loads the selected day's events from the database into weekEvents. It then sends message 10003
 * so that CalendarMessageHandler copies them into monthEvents for the plan list.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.util.DateUtil;

class LoadPlansTask implements Runnable {

    final CalendarFragment fragment;

    LoadPlansTask(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void run() {
        // Cleared first so that repeated runs do not append duplicate events.
        fragment.weekEvents.clear();
        CalendarDao dao = CalendarDao.getInstance(fragment.context);
        fragment.weekEvents.addAll(
                dao.queryEventsByDate(fragment.context,
                        DateUtil.getFormatDate(fragment.selectedYear, fragment.selectedMonth,
                                fragment.selectedDay)));
        fragment.uiHandler.sendEmptyMessage(10003);
    }
}
