/*
 * Reacts to the check box on the shared-event detail screen being toggled. It shows one of two
 * progress messages chosen by the new checked state, has the activity update its sync info, logs
 * the event, and then starts the edit controller with the team and event.
 */
package com.ralrobex.calendar.activity;

import android.widget.CompoundButton;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

class AddToPersonalCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DetailShareRiliActivity activity;

	AddToPersonalCheckListener(DetailShareRiliActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.showProgress(StringUtils
					.getString(R.string.loading_for_add_share_to_personal));
		} else {
			activity.showProgress(StringUtils
					.getString(R.string.loading_for_cancle_add_share_to_personal));
		}
		// This runs before the event is logged and passed to editController.start, so both see
		// whatever it changes.
		activity.updateTongbuInfo();
		LogUtil.i("DetailShareRiliActivity", activity.event.toString());
		activity.editController.start(activity.team, activity.event);
	}
}
