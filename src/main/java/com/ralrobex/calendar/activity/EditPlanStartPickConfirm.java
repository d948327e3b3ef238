/*
 * Copies the minute, hour and unit confirmed in the reminder-time picker opened by
 * EditPlanStartPickShow into the activity's remind fields.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class EditPlanStartPickConfirm implements Callback {
    final EditPlanStartPickShow parent;
    final RemindTimePickerDialog builder;

    EditPlanStartPickConfirm(EditPlanStartPickShow parent, RemindTimePickerDialog builder) {
        this.parent = parent;
        this.builder = builder;
    }

    @Override
    public void onCallback() {
        // Only three values are copied back. The day and week offsets are not used on this path.
        parent.activity.remindMinutes = builder.minute;
        parent.activity.remindHours = builder.hour;
        parent.activity.remindUnit = builder.unit;
    }
}
