/*
 * Calls dbHelper.clearDeleted on whatever thread runs it; DetailPlanDeleteCallback starts it on a
 * new thread after a synced delete.
 */
package com.ralrobex.calendar.activity;

class DetailPlanDeleteRunnable implements Runnable {
    final DetailPlanDeleteCallback owner;

    DetailPlanDeleteRunnable(DetailPlanDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.dbHelper.clearDeleted();
    }
}
