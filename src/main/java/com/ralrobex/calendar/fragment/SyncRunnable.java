/*
 * Runs on its own thread after a successful synced delete and clears deleted rows through the
 * fragment's DAO.
 */
package com.ralrobex.calendar.fragment;

class SyncRunnable implements Runnable {
    final DeleteResultListener callback;

    SyncRunnable(DeleteResultListener Callback) {
        this.callback = Callback;
    }

    @Override
    public void run() {
        callback.calendarFragment.calendarDao.clearDeleted();
    }
}
