/*
 * Calls clearDeleted on the settings screen's calendarDao; EventDeleteUploadCallback starts it on
 * a new thread.
 */
package com.ralrobex.calendar.activity;

class EventDeleteRunnable implements Runnable {

    final EventDeleteUploadCallback parent;

    EventDeleteRunnable(EventDeleteUploadCallback callback) {
        this.parent = callback;
    }

    @Override
    public void run() {
        this.parent.activity.calendarDao.clearDeleted();
    }
}
