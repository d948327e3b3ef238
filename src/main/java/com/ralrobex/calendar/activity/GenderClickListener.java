/*
 * Click handler for the popup used to choose a gender. It dismisses the popup, then sets the sex
 * text to man for the take-photo button id and woman for the pick-photo button id; other ids only
 * dismiss it.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class GenderClickListener implements View.OnClickListener {
	final UserCenterActivity activity;

	GenderClickListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.photoPopup.dismiss();
		switch (v.getId()) {
		case R.id.btn_take_photo:
			activity.sexText.setText(StringUtils.getString(R.string.man));
			break;
		case R.id.btn_pick_photo:
			activity.sexText.setText(StringUtils.getString(R.string.woman));
			break;
		}
	}
}
