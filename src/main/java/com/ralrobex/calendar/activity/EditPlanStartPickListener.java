/*
 * Records the reminder type picked in a RemindTimeDialog into activity.allDayRemindType and
 * refreshes the reminder text.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

class EditPlanStartPickListener implements Callback {
    final EditPlanActivity activity;
    final RemindTimeDialog picker;

    EditPlanStartPickListener(EditPlanActivity activity, RemindTimeDialog picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onCallback() {
        // This writes allDayRemindType, while EditPlanEndPickListener writes remindType. Each
        // picker updates only its own field.
        activity.allDayRemindType = picker.type;
        activity.updateRemindText();
    }
}
