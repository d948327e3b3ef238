/*
 * Selects the end date as the field being edited in the edit-plan date popup. It swaps the enabled
 * state of the start and end chooser texts, sets dateTarget for the end date, loads the end values
 * into the right picker and shows the end date and time.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

class EditPlanEndDateClick implements View.OnClickListener {
    final EditPlanActivity activity;

    EditPlanEndDateClick(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The start chooser is enabled and the end chooser disabled, the reverse of
        // EditPlanStartDateClick, so the two clicks toggle between each other.
        activity.startDateChoseText.setEnabled(true);
        activity.endDateChoseText.setEnabled(false);
        if (activity.allDayCheckBox.isChecked()) {
            // 5 is the all-day end target. Only the date wheels are loaded, because an all-day
            // plan has no time picker showing.
            activity.dateTarget = 5;
            activity.allDayPicker.updateWheels(activity.endYear, activity.endMonth, activity.endDay);
            // The start date shown here is overwritten by the end date at the end of the method.
            activity.dateShowText.setText(activity.startYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(activity.startMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(activity.startDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(activity.startWeek));
        } else {
            // 3 is the timed end target. Both the date-only wheels and the time picker are moved
            // to the stored end values.
            activity.dateTarget = 3;
            activity.dateNotAllDayPicker.updateWheels(activity.endYear, activity.endMonth, activity.endDay);
            activity.timePicker.setTime(activity.endHour, activity.endMinute);
        }
        // The weekday comes from the stored endWeek, not from the year, month and day, so it must
        // already match them.
        activity.dateShowText.setText(activity.endYear + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(activity.endMonth) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(activity.endDay) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(activity.endWeek));
        // Hour and minute are each padded by parseToString. The time text is set in all-day mode
        // too, even though the time row is hidden.
        activity.timeShowText.setText(DateUtil.parseToString(activity.endHour) + ":" + DateUtil.parseToString(activity.endMinute));
    }
}
