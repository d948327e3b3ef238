/*
 * On confirmation from a RemindTimeDialog, opens a cancelable RemindTimePickerDialog preset with
 * the activity's current all-day minute, hour, days-before, weeks-before and unit values. A
 * RangePickerResultCallback then writes the chosen values back to those fields.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class SharePickerClickListener implements RemindTimeDialog.ConfirmCallback {
    final AddShareRiliActivity activity;

    SharePickerClickListener(AddShareRiliActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onConfirm() {
        RemindTimePickerDialog dialog = new RemindTimePickerDialog(activity);
        // The first setValues argument is true; the callback receives this listener and reaches
        // the activity through its activity field.
        dialog.create()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setValues(Boolean.valueOf(true), activity.allDayMinuteValue, activity.allDayHourValue, activity.allDayDaysBefore, activity.allDayWeeksBefore, activity.allDayUnit)
                .setCallback(new RangePickerResultCallback(this, dialog))
                .show();
    }
}
