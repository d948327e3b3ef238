/*
 * Puts AddShareRiliActivity into start-date editing, mirroring RiliDateOffsetClickListener. The
 * start chip is disabled and the end chip enabled, the start values load into a picker, and the
 * start date and time are shown.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

class RiliDateSelectClickListener implements View.OnClickListener {

    final AddShareRiliActivity activity;
    /**
     * Fixed at construction; it chooses the picker mode only when the all-day box is unchecked.
     */
    final int type;

    RiliDateSelectClickListener(AddShareRiliActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        activity.startDateChoseText.setEnabled(false);
        activity.endDateChoseText.setEnabled(true);
        // The all-day box takes precedence over type. With the box unchecked and type neither 0
        // nor 1, pickerType and the wheels stay as they were, while the text below still updates.
        if (activity.allDayCheckBox.isChecked()) {
            activity.pickerType = 4;
            activity.allDayPicker.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
        } else if (type == 0) {
            activity.pickerType = 0;
            // Type 0 loads the start date into allDayPicker and leaves the time picker untouched.
            activity.allDayPicker.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
        } else if (type == 1) {
            activity.pickerType = 1;
            activity.dateNotAllDayPicker.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
            activity.timeNotAllDayPicker.setTime(activity.startHour, activity.startMinute);
        }
        activity.dateShowText.setText(activity.startYear + StringUtils.getString(R.string.date_year)
                + DateUtil.parseToString(activity.startMonth)
                + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(activity.startDay)
                + StringUtils.getString(R.string.date_day)
                + " " + DateUtil.getWeekByNum(activity.startWeek));
        activity.timeShowText.setText(DateUtil.parseToString(activity.startHour) + ":" + DateUtil.parseToString(activity.startMinute));
    }
}
