package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

/**
 * Stores the picked remind type on the shared event as a string.
 */
class RemindPickerConfirmListener implements Callback {

	final DetailShareRiliActivity activity;
	final RemindTimeDialog picker;

	RemindPickerConfirmListener(DetailShareRiliActivity activity,
			RemindTimeDialog picker) {
		this.activity = activity;
		this.picker = picker;
	}

	public void onCallback() {
		activity.remindSelected = picker.type;
		activity.refreshRemindText();
		activity.shareEvent.setRemind(String
				.valueOf(activity.remindSelected));
		// Type 4 is the custom remind and also carries userDefinedRemind. Other types leave any
		// earlier custom value on the event.
		if (activity.remindSelected == 4) {
			activity.shareEvent
					.setUser_defined_remind(activity.userDefinedRemind);
		}
		LogUtil.i("DetailShareRiliActivity", activity.shareEvent.toString());
	}
}
