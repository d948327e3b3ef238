/*
 * Deletes a system event and its stored row, then reports the result to the activity's handler as
 * 1001 on full success or 1002 otherwise.
 */
package com.ralrobex.calendar.activity;

class EditPlanSysSaveTask implements Runnable {
    final EditPlanSysActivity activity;

    EditPlanSysSaveTask(EditPlanSysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The stored system id must be numeric, or Long.parseLong throws NumberFormatException
        // before any message is sent.
        if (activity.calendarDao.deleteSystemEvent(activity, Long.parseLong(activity.calendarInfo.getSystem_id())) > 0) {
            // The stored row is deleted by the same id only after the system delete reports more
            // than zero rows.
            if (activity.calendarDao.deleteBySystemId(activity.calendarInfo.getSystem_id()) > 0) {
                activity.handler.sendEmptyMessage(1001);
                return;
            }
        }
        // This is reached when either delete returns zero or less. If the first delete succeeds
        // but the second does not, the system event is already gone when 1002 is sent.
        activity.handler.sendEmptyMessage(1002);
    }
}
