/*
 * Switches the share-event editor between its all-day and timed layouts whenever the all-day box
 * is toggled.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.CompoundButton;

class ShareRiliCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final EditShareRiliActivity activity;

	ShareRiliCheckedChangeListener(EditShareRiliActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the all-day start and end date rows and sets pickerMode 4, the all-day
		// start mode; unchecked restores the timed date and time rows with pickerMode 0. The
		// reminder text is refreshed after the mode change in both branches.
		if (isChecked) {
			activity.layoutDateNotAllDay.setVisibility(View.GONE);
			activity.layoutTimeNotAllDay.setVisibility(View.GONE);
			activity.layoutStartDateAllDay.setVisibility(View.VISIBLE);
			activity.layoutEndDateAllDay.setVisibility(View.VISIBLE);
			activity.pickerMode = 4;
			activity.updateRemindText();
		} else {
			activity.layoutDateNotAllDay.setVisibility(View.VISIBLE);
			activity.layoutTimeNotAllDay.setVisibility(View.VISIBLE);
			activity.layoutStartDateAllDay.setVisibility(View.GONE);
			activity.layoutEndDateAllDay.setVisibility(View.GONE);
			activity.pickerMode = 0;
			activity.updateRemindText();
		}
	}
}
