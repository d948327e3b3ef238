/*
 * Records the reminder type picked in a RemindTimeDialog into activity.remindType and refreshes
 * the reminder text.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

class EditPlanEndPickListener implements Callback {
    final EditPlanActivity activity;
    final RemindTimeDialog picker;

    EditPlanEndPickListener(EditPlanActivity activity, RemindTimeDialog picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onCallback() {
        // The type is read from the dialog when the callback fires. updateRemindText then runs, so
        // the label reflects the new type.
        activity.remindType = picker.type;
        activity.updateRemindText();
    }
}
