/*
 * Shows the week notification; NotificationCheckedListener starts this on a new thread when the
 * switch turns on. The parent reference is not read in run.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.manager2.WeekNotification;

class NotificationEnableRunnable implements Runnable {

    final NotificationCheckedListener parent;

    NotificationEnableRunnable(NotificationCheckedListener listener) {
        this.parent = listener;
    }

    @Override
    public void run() {
        WeekNotification.showWeekNotification();
    }
}
