/*
 * Click handler for the mall screen's back control, which forwards to the activity's standard
 * back-press handling.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class MallBackClickListener implements View.OnClickListener {
	final MallActivity mallActivity;

	MallBackClickListener(MallActivity activity) {
		this.mallActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mallActivity.onBackPressed();
	}
}
