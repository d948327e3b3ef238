/*
 * Opens a RemindTimePickerDialog after the reminder dialog is confirmed. It is prefilled with the
 * activity's minute, hour, day-offset, week-offset and unit values, and its result is written back
 * through EditPlanEndPickConfirm.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class EditPlanEndPickShow implements RemindTimeDialog.ConfirmCallback {
    final EditPlanActivity activity;

    EditPlanEndPickShow(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // A new dialog is built on every confirm. The same builder is handed to the callback so
        // the callback reads the confirmed values from this dialog.
        RemindTimePickerDialog builder = new RemindTimePickerDialog(activity);
        // The first setValues argument is true here, while EditPlanStartPickShow passes false with
        // fixed "00" offsets.
        builder.create().setCancelable(true).setCanceledOnTouchOutside(true)
                .setValues(true, activity.remindTimeMinute, activity.remindTimeHour, activity.remindDayOffset, activity.remindWeekOffset, activity.remindUnitDay)
                .setCallback(new EditPlanEndPickConfirm(this, builder)).show();
    }
}
