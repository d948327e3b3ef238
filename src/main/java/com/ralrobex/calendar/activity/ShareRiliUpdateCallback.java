/*
 * Handles the share-event edit result: both outcomes dismiss progress, re-enable the right tab
 * button and finish the activity. Success also shows a toast and, when add-to-personal is checked,
 * passes the share event to pushShareEvent.
 */
package com.ralrobex.calendar.activity;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.share.EditShareController;
import com.ralrobex.calendar.util.StringUtils;

class ShareRiliUpdateCallback implements EditShareController.EditCallback {
	final EditShareRiliActivity activity;

	ShareRiliUpdateCallback(EditShareRiliActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onSucceeded() {
		activity.dismissProgress();
		Toast.makeText(activity, StringUtils.getString(R.string.modify_successed), Toast.LENGTH_SHORT).show();
		activity.textTabRight.setEnabled(true);
		if (activity.checkAddToPersonal.isChecked()) {
			// The push runs before finish, while the activity is still alive.
			activity.pushShareEvent(activity.shareEvent);
		}
		activity.finish();
	}

	@Override
	public void onFailed() {
		activity.dismissProgress();
		activity.textTabRight.setEnabled(true);
		activity.finish();
	}
}
