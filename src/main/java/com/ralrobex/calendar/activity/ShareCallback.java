/*
 * Reacts to the end of a shared-calendar fetch on ShareCalendarActivity. Both outcomes hide the
 * loading indicator and refresh the month, week and day views at currentDate. Only success first
 * reloads the data and starts an upload through shareUploader.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share.SyncShareFetcher;

class ShareCallback implements SyncShareFetcher.SyncCallback {

    final ShareCalendarActivity activity;

    ShareCallback(ShareCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSyncSucceeded() {
        this.activity.hideLoading();
        // Data is reloaded before the three views refresh, so they redraw from the fetched state.
        this.activity.reloadData();
        this.activity.shareUploader.upload();
        this.activity.monthView.refresh(this.activity.currentDate, false);
        this.activity.weekView.refresh(this.activity.currentDate, false);
        this.activity.dayView.refresh(this.activity.currentDate, false);
    }

    @Override
    public void onSyncFailed() {
        this.activity.hideLoading();
        this.activity.monthView.refresh(this.activity.currentDate, false);
        this.activity.weekView.refresh(this.activity.currentDate, false);
        this.activity.dayView.refresh(this.activity.currentDate, false);
    }

}
