/*
 * Shows the weekday-based layout and hides the date grid when checked, and does the reverse when
 * unchecked. It then refreshes the month text and records the mode.
 */
package com.ralrobex.calendar.widget;

import android.view.View;
import android.widget.CompoundButton;

class RepeatModeListener implements CompoundButton.OnCheckedChangeListener {

	final UserRepeatTimeDialog dialog;

	RepeatModeListener(UserRepeatTimeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			dialog.monthWeekLayout.setVisibility(View.VISIBLE);
			dialog.monthGrid.setVisibility(View.GONE);
		} else {
			dialog.monthWeekLayout.setVisibility(View.GONE);
			dialog.monthGrid.setVisibility(View.VISIBLE);
		}
		// This runs while monthByWeekday still holds its previous value; the new value is stored
		// on the next line.
		dialog.updateMonthText();
		dialog.monthByWeekday = isChecked;
	}
}
