/*
 * Runs when the all-day remind dialog confirms. It stores the picker's type, refreshes the remind
 * text, writes the type as a string into the event's remind field, and logs the event.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

class RemindPickerConfirmListener implements Callback {

	final DetailShareRiliActivity activity;
	final RemindTimeDialog picker;

	RemindPickerConfirmListener(DetailShareRiliActivity activity,
			RemindTimeDialog picker) {
		this.activity = activity;
		this.picker = picker;
	}

	public void onCallback() {
		activity.remindIndexAllDay = picker.type;
		activity.updateRemindText();
		activity.event.setRemind(String
				.valueOf(activity.remindIndexAllDay));
		// Type 4 also copies remindSeconds into the event's user-defined remind. Other types leave
		// that field as it was.
		if (activity.remindIndexAllDay == 4) {
			activity.event
					.setUser_defined_remind(activity.remindSeconds);
		}
		LogUtil.i("DetailShareRiliActivity", activity.event.toString());
	}
}
