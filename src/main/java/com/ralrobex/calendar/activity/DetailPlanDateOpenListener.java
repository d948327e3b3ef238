package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

/**
 * When the reminder dialog confirms, opens a RemindTimePickerDialog with true as the first
 * setValues argument (the time variant passes false). It is seeded with the activity's minute,
 * hour, day, week and unit, and DetailPlanDateResultListener stores the choice.
 */
class DetailPlanDateOpenListener implements RemindTimeDialog.ConfirmCallback {
    final DetailPlanActivity activity;

    DetailPlanDateOpenListener(DetailPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        RemindTimePickerDialog dialog = new RemindTimePickerDialog(activity);
        dialog.create().setCancelable(true).setCanceledOnTouchOutside(true).setValues(true, activity.remindMinuteOfDay, activity.remindHourOfDay, activity.remindDay, activity.remindWeek, activity.remindDayStr).setCallback(new DetailPlanDateResultListener(this, dialog)).show();
    }
}
