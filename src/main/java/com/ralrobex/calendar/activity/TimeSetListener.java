/*
 * Receives hour and minute changes from a TimePicker, stores them as the start or end time on
 * AddShareRiliActivity according to pickerType, and shows them as HH:mm in timeShowText.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.widget.TimePicker;

class TimeSetListener implements TimePicker.OnTimeChangeListener {
    final AddShareRiliActivity activity;

    TimeSetListener(AddShareRiliActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTimeChanged(int hour, int minute) {
        // 24点显示为00
        int displayHour = hour == 24 ? 0 : hour;
        // Only types 0 and 1 set the start and 2 and 3 the end; any other type updates the text
        // alone. The raw hour is stored, so 24 stays 24 in the fields while the text shows 00.
        if (0 == activity.pickerType || 1 == activity.pickerType) {
            activity.startHour = hour;
            activity.startMinute = minute;
        } else if (2 == activity.pickerType || 3 == activity.pickerType) {
            activity.endHour = hour;
            activity.endMinute = minute;
        }
        activity.timeShowText.setText(DateUtil.parseToString(displayHour) + ":" + DateUtil.parseToString(minute));

    }
}
