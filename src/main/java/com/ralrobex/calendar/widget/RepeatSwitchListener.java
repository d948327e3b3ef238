/*
 * Shows the yearly weekday layout only when checked. It records the mode before refreshing the
 * year text, so the text reflects the new mode.
 */
package com.ralrobex.calendar.widget;

import android.view.View;
import android.widget.CompoundButton;

class RepeatSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final UserRepeatTimeDialog dialog;

	RepeatSwitchListener(UserRepeatTimeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			dialog.yearWeekLayout.setVisibility(View.VISIBLE);
		} else {
			dialog.yearWeekLayout.setVisibility(View.GONE);
		}
		dialog.yearByWeekday = isChecked;
		dialog.updateYearText();
	}
}
