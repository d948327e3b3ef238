/*
 * Copies the confirmed minute, hour and unit from a RemindTimePickerDialog into
 * AddShareRiliActivity, reaching it through the RiliRepeatDialogListener that opened the picker.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class RiliRepeatResultCallback implements Callback {

    final RiliRepeatDialogListener parent;
    final RemindTimePickerDialog picker;

    RiliRepeatResultCallback(RiliRepeatDialogListener parent, RemindTimePickerDialog picker) {
        this.parent = parent;
        this.picker = picker;
    }

    @Override
    public void onCallback() {
        parent.activity.customMinuteValue = picker.minute;
        parent.activity.customHourValue = picker.hour;
        parent.activity.customMinuteUnit = picker.unit;
    }
}
