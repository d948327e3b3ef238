/*
 * Marks dates on the adapter days of the current month grid (type 1) or week grid (type 2). It
 * then sends 10001 or 10002 so that CalendarMessageHandler notifies that same adapter. Any other
 * type only waits.
 */
package com.ralrobex.calendar.fragment;

import android.widget.GridView;

import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.CalendarViewUtils;

class MarkDatesTask implements Runnable {

    final CalendarFragment fragment;
    final int type;

    MarkDatesTask(CalendarFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override public void run() {
        // When the shared calendarInfos list is null or empty, the task sleeps one second once. It
        // then continues whether or not the list has been filled, blocking its thread during the
        // wait.
        if (BaseApplication.calendarInfos == null || BaseApplication.calendarInfos.size() == 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (type == 1) {
            // The index is wrapped modulo the grid count exactly as in CalendarMessageHandler, so
            // the grid marked here is the one refreshed there.
            CalendarAdapter adapter = (CalendarAdapter) ((GridView) fragment.monthGrids
                    .get(fragment.monthPageIndex % fragment.monthGrids.size())).getAdapter();
            CalendarViewUtils.markMydate(adapter.getDays());
            fragment.uiHandler.sendEmptyMessage(10001);
        } else if (type == 2) {
            CalendarAdapter adapter = (CalendarAdapter) ((GridView) fragment.weekGrids
                    .get(fragment.weekPageIndex % fragment.weekGrids.size())).getAdapter();
            CalendarViewUtils.markMydate(adapter.getDays());
            fragment.uiHandler.sendEmptyMessage(10002);
        }
    }
}
