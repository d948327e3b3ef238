/*
 * When the reminder dialog confirms, opens a RemindTimePickerDialog with false as the first
 * setValues argument. It is seeded from remindMinute, remindHour and remindMinuteStr, with "00"
 * for the day and week slots, and DetailPlanTimeResultListener stores the choice.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class DetailPlanTimeOpenListener implements RemindTimeDialog.ConfirmCallback {
    final DetailPlanActivity activity;

    DetailPlanTimeOpenListener(DetailPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        RemindTimePickerDialog dialog1 = new RemindTimePickerDialog(activity);
        dialog1.create().setCancelable(true).setCanceledOnTouchOutside(true).setValues(false, activity.remindMinute, activity.remindHour, "00", "00", activity.remindMinuteStr).setCallback(new DetailPlanTimeResultListener(this, dialog1)).show();
    }
}
