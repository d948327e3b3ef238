/*
 * Calls purgeDeletedTypes on the settings screen's colorTypeDbManager, reached through the
 * delete-upload callback, which runs this on a new thread.
 */
package com.ralrobex.calendar.activity;

class CalendarTypeDeleteRunnable implements Runnable {

    final CalendarTypeDeleteUploadCallback parent;

    CalendarTypeDeleteRunnable(CalendarTypeDeleteUploadCallback callback) {
        this.parent = callback;
    }

    @Override
    public void run() {
        this.parent.activity.colorTypeDbManager.purgeDeletedTypes();
    }
}
