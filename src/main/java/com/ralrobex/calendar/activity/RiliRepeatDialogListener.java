/*
 * When a RemindTimeDialog is confirmed, opens a RemindTimePickerDialog seeded from the activity's
 * stored custom minute, hour and unit values.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class RiliRepeatDialogListener implements RemindTimeDialog.ConfirmCallback {

    final AddShareRiliActivity activity;

    RiliRepeatDialogListener(AddShareRiliActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        RemindTimePickerDialog builder = new RemindTimePickerDialog(activity);
        // These stored values are the ones RiliRepeatResultCallback writes back, so each opening
        // starts from the last confirmed choice.
        builder.create().setCancelable(true).setCanceledOnTouchOutside(true)
                .setValues(Boolean.valueOf(false), activity.customMinuteValue, activity.customHourValue, "00", "00", activity.customMinuteUnit)
                .setCallback(new RiliRepeatResultCallback(this, builder)).show();
    }
}
