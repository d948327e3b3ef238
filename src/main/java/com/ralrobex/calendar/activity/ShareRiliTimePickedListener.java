/*
 * Stores a picked hour and minute into the start or end time fields chosen by pickerMode and shows
 * them on the time text.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.widget.TimePicker;

class ShareRiliTimePickedListener implements TimePicker.OnTimeChangeListener {
	final EditShareRiliActivity activity;

	ShareRiliTimePickedListener(EditShareRiliActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onTimeChanged(int hour, int minute) {
		// 24 is shown as 0, the stored value keeps the picked hour
		int displayHour = hour == 24 ? 0 : hour;

		// Modes 0 and 1 write start, 2 and 3 end; all-day modes 4 and 5 and any others store
		// nothing but still update the display. Hour 24 is stored as 24 but shown as 0.
		if (0 == activity.pickerMode || 1 == activity.pickerMode) {
			activity.startHour = hour;
			activity.startMinute = minute;
		} else if (2 == activity.pickerMode || 3 == activity.pickerMode) {
			activity.endHour = hour;
			activity.endMinute = minute;
		}
		activity.textTimeShow.setText(DateUtil.parseToString(displayHour) + ":" + DateUtil.parseToString(minute));
	}
}
