/*
 * Handles time changes in the plan editor. Hour and minute go into the start fields for dateTarget
 * 0 or 1, and into the end fields for 2 or 3. Other targets store nothing, but timeShowText is
 * still updated as hour:minute.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.widget.TimePicker;

class TimePickerListener implements TimePicker.OnTimeChangeListener {

	final EditPlanActivity activity;

	TimePickerListener(EditPlanActivity activity) {
		this.activity = activity;
	}

	public void onTimeChanged(int hour, int minute) {
		// 24 is shown as 0 but stored unchanged
		int shownHour = hour == 24 ? 0 : hour;
		if (activity.dateTarget == 0 || 1 == activity.dateTarget) {
			activity.startHour = hour;
			activity.startMinute = minute;
		} else if (2 == activity.dateTarget || 3 == activity.dateTarget) {
			activity.endHour = hour;
			activity.endMinute = minute;
		}
		activity.timeShowText.setText(DateUtil.parseToString(shownHour) + ":"
				+ DateUtil.parseToString(minute));
	}
}
