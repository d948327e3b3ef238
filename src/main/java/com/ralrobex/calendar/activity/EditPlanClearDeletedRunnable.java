package com.ralrobex.calendar.activity;

/**
 * Runs calendarDao.clearDeleted on whatever thread executes it; the delete callback starts it on a
 * new one.
 */
class EditPlanClearDeletedRunnable implements Runnable {
    final EditPlanDeleteCallback owner;

    EditPlanClearDeletedRunnable(EditPlanDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.calendarDao.clearDeleted();
    }
}
