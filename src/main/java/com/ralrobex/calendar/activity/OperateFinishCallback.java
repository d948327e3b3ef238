package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share.DeleteShareController;

/**
 * Both outcomes hide progress and close the screen; success also removes the personal copy.
 */
class OperateFinishCallback implements DeleteShareController.DeleteCallback {

	final DetailShareRiliActivity activity;

	OperateFinishCallback(DetailShareRiliActivity activity) {
		this.activity = activity;
	}

	public void onSucceeded() {
		activity.startAddToPersonalTask();
		activity.dismissProgress();
		activity.finish();
	}

	public void onFailed() {
		activity.dismissProgress();
		activity.finish();
	}
}
