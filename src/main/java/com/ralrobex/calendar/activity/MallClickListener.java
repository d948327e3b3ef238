/*
 * Click handler that makes the mall screen load its initial page again; the clicked view is not
 * inspected.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class MallClickListener implements View.OnClickListener {
	final MallActivity mallActivity;

	MallClickListener(MallActivity activity) {
		this.mallActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mallActivity.loadInitialPage();
	}
}
