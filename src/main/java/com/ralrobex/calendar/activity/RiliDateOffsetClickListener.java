/*
 * Puts AddShareRiliActivity into end-date editing: it flips which date chip is enabled, loads the
 * end values into the picker wheels and shows the end date and time. It mirrors
 * RiliDateSelectClickListener, which does the same for the start.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

class RiliDateOffsetClickListener implements View.OnClickListener {

    final AddShareRiliActivity activity;

    RiliDateOffsetClickListener(AddShareRiliActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startDateChoseText.setEnabled(true);
        activity.endDateChoseText.setEnabled(false);
        if (activity.allDayCheckBox.isChecked()) {
            // pickerType is 5 for an all-day end and 3 for a timed end; only the timed branch also
            // sets the time picker.
            activity.pickerType = 5;
            activity.allDayPicker.updateWheels(activity.endYear, activity.endMonth, activity.endDay);
            activity.dateShowText.setText(activity.startYear + StringUtils.getString(R.string.date_year)
                    + DateUtil.parseToString(activity.startMonth)
                    + StringUtils.getString(R.string.date_month)
                    + DateUtil.parseToString(activity.startDay)
                    + StringUtils.getString(R.string.date_day)
                    + " " + DateUtil.getWeekByNum(activity.startWeek));
        } else {
            activity.pickerType = 3;
            activity.dateNotAllDayPicker.updateWheels(activity.endYear, activity.endMonth, activity.endDay);
            activity.timeNotAllDayPicker.setTime(activity.endHour, activity.endMinute);
        }
        // Both branches reach this line, so the date finally shown is the end date with the
        // weekday from endWeek, replacing the all-day branch's earlier text.
        activity.dateShowText.setText(activity.endYear + StringUtils.getString(R.string.date_year)
                + DateUtil.parseToString(activity.endMonth)
                + StringUtils.getString(R.string.date_month)
                + DateUtil.parseToString(activity.endDay)
                + StringUtils.getString(R.string.date_day)
                + " "
                + DateUtil.getWeekByNum(activity.endWeek));
        // The time text shows endHour and endMinute even while the all-day rows are the visible
        // ones.
        activity.timeShowText.setText(DateUtil.parseToString(activity.endHour) + ":" + DateUtil.parseToString(activity.endMinute));
    }
}
