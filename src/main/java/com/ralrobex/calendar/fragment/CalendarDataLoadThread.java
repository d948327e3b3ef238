/*
 * Background thread that reloads all calendar data through CalenderInfoUtils, then sends message
 * 1004 to the activity's handler and resets deleteMode to 0.
 */
package com.ralrobex.calendar.fragment;

import com.ralrobex.calendar.util.CalenderInfoUtils;

class CalendarDataLoadThread extends Thread {
    final CalendarActivity activity;

    CalendarDataLoadThread(CalendarActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        CalenderInfoUtils.getAllData(activity.getActivity());
        activity.handler.sendEmptyMessage(1004);
        activity.deleteMode = 0;
    }
}
