/*
 * Callback from the timed reminder dialog: it stores the dialog's type as remindIndex, refreshes
 * the reminder text and saves. Any Exception from these steps is caught and only printed, so it
 * does not propagate out of the callback.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

class DetailPlanTimePickerListener implements Callback {
    final DetailPlanActivity activity;
    final RemindTimeDialog picker;

    DetailPlanTimePickerListener(DetailPlanActivity activity, RemindTimeDialog picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onCallback() {
        try {
            activity.remindIndex = picker.type;
            activity.refreshRemindText();
            activity.saveChanges();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
