package com.ralrobex.calendar.activity;

/**
 * Runs calendarDao.syncPlans on whatever thread executes it; the delete callback starts it on a
 * new one.
 */
class EditPlanSyncRunnable implements Runnable {
    final EditPlanDeleteCallback owner;

    EditPlanSyncRunnable(EditPlanDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.calendarDao.clearDeleted();
    }
}
