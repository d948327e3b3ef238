/*
 * Writes the picker's minute, hour and unit back to the activity's remindMinute, remindHour and
 * remindMinuteStr. The picker's day and week are not read, matching the "00" placeholders the
 * opener passes.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class DetailPlanTimeResultListener implements Callback {
    final DetailPlanTimeOpenListener owner;
    final RemindTimePickerDialog dialog1;

    DetailPlanTimeResultListener(DetailPlanTimeOpenListener owner, RemindTimePickerDialog dialog1) {
        this.owner = owner;
        this.dialog1 = dialog1;
    }

    @Override
    public void onCallback() {
        owner.activity.remindMinute = dialog1.minute;
        owner.activity.remindHour = dialog1.hour;
        owner.activity.remindMinuteStr = dialog1.unit;
    }
}
