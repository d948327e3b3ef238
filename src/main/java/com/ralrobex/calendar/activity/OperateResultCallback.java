/*
 * Finishes an edit of the shared event. On success it hides progress, shows a success toast,
 * pushes the event if the personal check box is checked, and closes the screen. On failure it only
 * hides progress and closes.
 */
package com.ralrobex.calendar.activity;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.share.EditShareController;
import com.ralrobex.calendar.util.StringUtils;

class OperateResultCallback implements EditShareController.EditCallback {

	final DetailShareRiliActivity activity;

	OperateResultCallback(DetailShareRiliActivity activity) {
		this.activity = activity;
	}

	public void onSucceeded() {
		activity.dismissProgress();
		Toast.makeText(activity,
				StringUtils.getString(R.string.operate_successed),
				Toast.LENGTH_SHORT).show();

		if (activity.personalCheckBox.isChecked()) {
			activity.pushShareEvent(activity.event);
		}
		activity.finish();
	}

	public void onFailed() {
		activity.dismissProgress();
		activity.finish();
	}
}
