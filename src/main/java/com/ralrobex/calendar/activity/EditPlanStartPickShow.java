/*
 * Opens a RemindTimePickerDialog after the reminder dialog is confirmed. It is prefilled with the
 * activity's remind minutes, hours and unit, and its result is written back through
 * EditPlanStartPickConfirm.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class EditPlanStartPickShow implements RemindTimeDialog.ConfirmCallback {
    final EditPlanActivity activity;

    EditPlanStartPickShow(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        RemindTimePickerDialog builder = new RemindTimePickerDialog(activity);
        // The first argument is false and both offsets are fixed at "00". Only minute, hour and
        // unit come from the activity, which matches the three fields the confirm callback copies
        // back.
        builder.create().setCancelable(true).setCanceledOnTouchOutside(true)
                .setValues(false, activity.remindMinutes, activity.remindHours, "00", "00", activity.remindUnit)
                .setCallback(new EditPlanStartPickConfirm(this, builder)).show();
    }
}
