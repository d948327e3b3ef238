/*
 * Stores each time change from TimePicker in the start or end time of the system-event activity,
 * depending on pickerType, and shows it.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.widget.TimePicker;

class EditPlanSysTimeListener implements TimePicker.OnTimeChangeListener {
    final EditPlanSysActivity activity;

    EditPlanSysTimeListener(EditPlanSysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        // Hour 24 is shown as 00 but stored unchanged. For example, 24:30 is stored as startHour
        // 24 and shown as "00:30".
        int showHour = hour == 24 ? 0 : hour;
        // Types 0 and 1 edit the start time, and 2 and 3 the end time. Types 4 and 5 store
        // nothing, but the text is still updated.
        if (0 == activity.pickerType || 1 == activity.pickerType) {
            activity.startHour = hour;
            activity.startMinute = minute;
        } else if (2 == activity.pickerType || 3 == activity.pickerType) {
            activity.endHour = hour;
            activity.endMinute = minute;
        }
        activity.timeShowTv.setText(DateUtil.parseToString(showHour) + ":" + DateUtil.parseToString(minute));
    }
}
