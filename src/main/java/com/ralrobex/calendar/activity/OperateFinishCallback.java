package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share.DeleteShareController;

/**
 * Success and failure take identical steps: release resources, hide progress, close the screen.
 */
class OperateFinishCallback implements DeleteShareController.DeleteCallback {

	final DetailShareRiliActivity activity;

	OperateFinishCallback(DetailShareRiliActivity activity) {
		this.activity = activity;
	}

	public void onSucceeded() {
		activity.releaseResources();
		activity.dismissProgress();
		activity.finish();
	}

	public void onFailed() {
		activity.releaseResources();
		activity.dismissProgress();
		activity.finish();
	}
}
