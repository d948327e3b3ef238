/*
 * On cancel, refreshes the share-event edit display first and then dismisses the date chooser
 * popup.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class ShareRiliCancelClickListener implements View.OnClickListener {
	final EditShareRiliActivity activity;

	ShareRiliCancelClickListener(EditShareRiliActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onClick(View v) {
		activity.refreshDisplay();
		activity.popupDateChooser.dismiss();
	}
}
