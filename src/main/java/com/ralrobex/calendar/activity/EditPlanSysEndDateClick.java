/*
 * Selects the end date as the field being edited in the system-event date popup. It swaps the
 * enabled start and end chooser texts, sets pickerType to the end target, loads the end values
 * into a picker and shows them.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

class EditPlanSysEndDateClick implements View.OnClickListener {
    final EditPlanSysActivity activity;

    EditPlanSysEndDateClick(EditPlanSysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This is the reverse of EditPlanSysStartDateClick, so the two clicks toggle which chooser
        // is disabled.
        activity.dialogStartDateTv.setEnabled(true);
        activity.dialogEndDateTv.setEnabled(false);
        // An all-day event uses type 5 and the date-only wheels. A timed event uses type 3 and
        // also sets the time picker to the stored end hour and minute.
        if (activity.allDayCheckBox.isChecked()) {
            activity.pickerType = 5;
            activity.allDayPicker.updateWheels(activity.endYear, activity.endMonth, activity.endDay);
            activity.dateShowTv.setText(activity.startYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(activity.startMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(activity.startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(activity.startWeek));
        } else {
            activity.pickerType = 3;
            activity.dateNotAllDayPicker.updateWheels(activity.endYear, activity.endMonth, activity.endDay);
            activity.timePicker.setTime(activity.endHour, activity.endMinute);
        }
        // This overwrites the start-date text written in the all-day branch. The end time is shown
        // even when the time row is hidden.
        activity.dateShowTv.setText(activity.endYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(activity.endMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(activity.endDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(activity.endWeek));
        activity.timeShowTv.setText(DateUtil.parseToString(activity.endHour) + ":" + DateUtil.parseToString(activity.endMinute));
    }
}
