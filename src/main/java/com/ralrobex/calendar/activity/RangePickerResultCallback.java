/*
 * Copies the minute, hour, day, week and unit chosen in a RemindTimePickerDialog into the all-day
 * reminder fields of AddShareRiliActivity, the same fields SharePickerClickListener uses to preset
 * that dialog.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class RangePickerResultCallback implements Callback {
    final RemindTimePickerDialog dialog;
    /**
     * Despite its name this holds the listener; activity.activity is the AddShareRiliActivity.
     */
    final SharePickerClickListener activity;

    RangePickerResultCallback(SharePickerClickListener activity, RemindTimePickerDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCallback() {
        activity.activity.allDayMinuteValue = dialog.minute;
        activity.activity.allDayHourValue = dialog.hour;
        activity.activity.allDayDaysBefore = dialog.day;
        activity.activity.allDayWeeksBefore = dialog.week;
        activity.activity.allDayUnit = dialog.unit;
    }
}
