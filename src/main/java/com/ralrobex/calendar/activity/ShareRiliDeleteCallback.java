/*
 * Closes the share-event editor once a delete request ends: success and failure alike start a sync
 * thread, dismiss the progress indicator and finish the activity.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share.DeleteShareController;

class ShareRiliDeleteCallback implements DeleteShareController.DeleteCallback {
	final EditShareRiliActivity activity;

	ShareRiliDeleteCallback(EditShareRiliActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onSucceeded() {
		activity.startSyncThread();
		activity.dismissProgress();
		activity.finish();
	}

	@Override
	public void onFailed() {
		activity.startSyncThread();
		activity.dismissProgress();
		activity.finish();
	}
}
