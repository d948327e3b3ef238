/*
 * Copies the values confirmed in the reminder-time picker opened by EditPlanEndPickShow back into
 * the activity's remindTime, offset and unit fields.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class EditPlanEndPickConfirm implements Callback {
    final EditPlanEndPickShow parent;
    final RemindTimePickerDialog builder;

    EditPlanEndPickConfirm(EditPlanEndPickShow parent, RemindTimePickerDialog builder) {
        this.parent = parent;
        this.builder = builder;
    }

    @Override
    public void onCallback() {
        // Each builder field is read only when this callback runs, so the activity keeps the
        // values the user confirmed, not the ones the dialog opened with.
        parent.activity.remindTimeMinute = builder.minute;
        parent.activity.remindTimeHour = builder.hour;
        parent.activity.remindDayOffset = builder.day;
        parent.activity.remindWeekOffset = builder.week;
        parent.activity.remindUnitDay = builder.unit;
    }
}
