package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

/**
 * Like RemindPickerConfirmListener, but writes remindType instead. Type 4 also sets the custom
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
		try {
			activity.remindType = picker.type;
			activity.refreshRemindText();
			activity.shareEvent.setRemind(String.valueOf(activity.remindType));
			if (activity.remindType == 4) {
				activity.shareEvent
						.setUser_defined_remind(activity.userDefinedRemind);
			}
			LogUtil.i("DetailShareRiliActivity", activity.shareEvent.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
