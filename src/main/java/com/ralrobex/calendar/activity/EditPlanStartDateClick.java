/*
 * Selects the start date as the field being edited in the edit-plan date popup. It swaps the
 * enabled state of the start and end chooser texts, picks a dateTarget and picker from the all-day
 * state and the mode given at construction, and shows the start date and time.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

class EditPlanStartDateClick implements View.OnClickListener {
    final EditPlanActivity activity;
    /**
     * Only 0 and 1 are acted on. With all-day off, any other mode leaves dateTarget and the
     * pickers unchanged, but the texts are still updated.
     */
    final int mode;

    EditPlanStartDateClick(EditPlanActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // This is the reverse of EditPlanEndDateClick: the start chooser is disabled and the end
        // chooser enabled.
        activity.startDateChoseText.setEnabled(false);
        activity.endDateChoseText.setEnabled(true);
        // The all-day state takes precedence over mode, so an all-day plan always gets target 4
        // and the date-only wheels.
        if (activity.allDayCheckBox.isChecked()) {
            activity.dateTarget = 4;
            activity.allDayPicker.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
        } else {
            // Mode 0 sets target 0 and loads the start date into allDayPicker without touching the
            // time picker. Mode 1 sets target 1 and loads both the timed date wheels and the time
            // picker.
            if (mode == 0) {
                activity.dateTarget = 0;
                activity.allDayPicker.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
            } else if (mode == 1) {
                activity.dateTarget = 1;
                activity.dateNotAllDayPicker.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
                activity.timePicker.setTime(activity.startHour, activity.startMinute);
            }
        }
        // The weekday comes from the stored startWeek, so it must already match the start year,
        // month and day.
        activity.dateShowText.setText(activity.startYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(activity.startMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(activity.startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(activity.startWeek));
        activity.timeShowText.setText(DateUtil.parseToString(activity.startHour) + ":" + DateUtil.parseToString(activity.startMinute));
    }
}
