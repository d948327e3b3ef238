/*
 * When the picker confirms, writes the minute, hour and unit chosen in a RemindTimePickerDialog
 * into the activity held by an AddPlanEndPickerOpener.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class RepeatPickerCallback implements Callback {

    final AddPlanEndPickerOpener host;
    final RemindTimePickerDialog picker;

    RepeatPickerCallback(AddPlanEndPickerOpener host, RemindTimePickerDialog picker) {
        this.host = host;
        this.picker = picker;
    }

    @Override
    public void onCallback() {
        // The picker's fields are read at callback time, so they hold the values present at
        // confirmation.
        host.activity.customMinutes = picker.minute;
        host.activity.customHoursHolder = picker.hour;
        host.activity.remindUnitHolder = picker.unit;
    }
}
