/*
 * Runs when the remind dialog confirms. It stores the picker's type, refreshes the remind text,
 * writes the type into the shared event as a decimal string, and then logs the event.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

/**
 * Like RemindPickerConfirmListener, but writes remindIndexTimed instead. Type 4 also sets the custom
 * remind.
 */
class RemindPickerApplyListener implements Callback {

	final DetailShareRiliActivity activity;
	final RemindTimeDialog picker;

	RemindPickerApplyListener(DetailShareRiliActivity activity,
			RemindTimeDialog picker) {
		this.activity = activity;
		this.picker = picker;
	}

	public void onCallback() {
		// Any exception is printed and swallowed, so fields already set before the failure keep
		// their new values.
		try {
			activity.remindIndexTimed = picker.type;
			activity.updateRemindText();
			activity.event.setRemind(String.valueOf(activity.remindIndexTimed));
			if (activity.remindIndexTimed == 4) {
				activity.event
						.setUser_defined_remind(activity.remindSeconds);
			}
			LogUtil.i("DetailShareRiliActivity", activity.event.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
