/*
 * Selects the start date as the field being edited in the system-event date popup. It swaps the
 * enabled chooser texts, picks pickerType and a picker from the all-day state and the mode given
 * at construction, and shows the start date and time.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

class EditPlanSysStartDateClick implements View.OnClickListener {
    final EditPlanSysActivity activity;
    /**
     * Only 0 and 1 are handled. With all-day off, any other mode leaves pickerType and the pickers
     * unchanged.
     */
    final int mode;

    EditPlanSysStartDateClick(EditPlanSysActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // The start chooser is disabled and the end chooser enabled.
        activity.dialogStartDateTv.setEnabled(false);
        activity.dialogEndDateTv.setEnabled(true);
        // The all-day state is checked before mode, so all-day always gives type 4 on the
        // date-only wheels.
        if (activity.allDayCheckBox.isChecked()) {
            activity.pickerType = 4;
            activity.allDayPicker.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
        } else {
            // Mode 0 sets type 0 and loads the start date into allDayPicker only. Mode 1 sets type
            // 1 and loads the timed date wheels and the time picker.
            if (mode == 0) {
                activity.pickerType = 0;
                activity.allDayPicker.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
            } else if (mode == 1) {
                activity.pickerType = 1;
                activity.dateNotAllDayPicker.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
                activity.timePicker.setTime(activity.startHour, activity.startMinute);
            }
        }
        // The weekday text comes from startWeek, which EditPlanSysDateListener keeps in step with
        // the start date.
        activity.dateShowTv.setText(activity.startYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(activity.startMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(activity.startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(activity.startWeek));
        activity.timeShowTv.setText(DateUtil.parseToString(activity.startHour) + ":" + DateUtil.parseToString(activity.startMinute));
    }
}
