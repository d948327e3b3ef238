/*
 * Result callback for deleting a shared event. Success and failure run the same steps: reload
 * shared events, dismiss the progress dialog, then redraw the event list and day info, so the
 * screen shows whatever the store now holds.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share.DeleteShareController;

class ShareRefreshCallback implements DeleteShareController.DeleteCallback {
	final ShareCalendarActivity activity;

	ShareRefreshCallback(ShareCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucceeded() {
		activity.loadShareEvents();
		activity.dismissProgress();
		activity.refreshEventList();
		activity.refreshDayInfo();
	}

	@Override
	public void onFailed() {
		activity.loadShareEvents();
		activity.dismissProgress();
		activity.refreshEventList();
		activity.refreshDayInfo();
	}
}
