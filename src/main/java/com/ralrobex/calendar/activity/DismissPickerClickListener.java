/*
 * On click, refreshes the activity's date texts and then dismisses its date popup.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class DismissPickerClickListener implements View.OnClickListener {

	final EditPlanActivity activity;

	DismissPickerClickListener(EditPlanActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.refreshDateTexts();
		activity.datePopup.dismiss();
	}
}
