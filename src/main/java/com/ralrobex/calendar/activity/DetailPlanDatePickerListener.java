/*
 * Callback from the all-day reminder dialog. It copies the dialog's chosen type into
 * allDayRemindIndex, then refreshes the reminder text and saves the plan's changes.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

class DetailPlanDatePickerListener implements Callback {
    final DetailPlanActivity activity;
    final RemindTimeDialog picker;

    DetailPlanDatePickerListener(DetailPlanActivity activity, RemindTimeDialog picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onCallback() {
        activity.allDayRemindIndex = picker.type;
        activity.refreshRemindText();
        activity.saveChanges();

    }
}
