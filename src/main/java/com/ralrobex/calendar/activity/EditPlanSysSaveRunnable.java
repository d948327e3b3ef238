/*
 * Runs the system-event save steps in order: fill calendarInfo, then update the event.
 */
package com.ralrobex.calendar.activity;

class EditPlanSysSaveRunnable implements Runnable {
    final EditPlanSysActivity activity;

    EditPlanSysSaveRunnable(EditPlanSysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // fillCalendarInfo is called before updateCalendarEvent.
        activity.fillCalendarInfo();
        activity.updateCalendarEvent();
    }
}
