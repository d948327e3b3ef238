/*
 * Receives each date change from AllDayPicker and writes it to the start or end fields of the
 * system-event activity, depending on pickerType. It computes the weekday and refreshes the date
 * text.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.AllDayPicker;

import java.util.Calendar;

class EditPlanSysDateListener implements AllDayPicker.OnDateChangeListener {
    final EditPlanSysActivity activity;

    EditPlanSysDateListener(EditPlanSysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateChanged(int year, int month, int day) {
        // getInstance starts at the current moment. Only year, month and day are replaced, which
        // is enough for DAY_OF_WEEK.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so month 3 from the picker becomes index 2. The calendar
        // is lenient by default, so an out-of-range day such as 31 in a 30-day month rolls into
        // the next month when the weekday is computed.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Targets 0, 1 and 4 edit the start date, and 2, 3 and 5 edit the end date. Any other
        // pickerType stores nothing and leaves the text unchanged.
        if (4 == activity.pickerType || 1 == activity.pickerType || activity.pickerType == 0) {
            activity.startYear = year;
            activity.startMonth = month;
            activity.startDay = day;
            activity.startWeek = calendar.get(Calendar.DAY_OF_WEEK);
        } else if (5 == activity.pickerType || 3 == activity.pickerType || 2 == activity.pickerType) {
            activity.endYear = year;
            activity.endMonth = month;
            activity.endDay = day;
            activity.endWeek = calendar.get(Calendar.DAY_OF_WEEK);
        }
        // The text uses the picker's year, month and day with the weekday just stored, so it
        // matches what the picker shows.
        if (4 == activity.pickerType || 1 == activity.pickerType || activity.pickerType == 0) {
            activity.dateShowTv.setText(year + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(month) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(day) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(activity.startWeek));
        } else if (5 == activity.pickerType || 3 == activity.pickerType || 2 == activity.pickerType) {
            activity.dateShowTv.setText(year + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(month) + StringUtils.getString(R.string.date_month) + DateUtil.parseToString(day) + StringUtils.getString(R.string.date_day) + " " + DateUtil.getWeekByNum(activity.endWeek));
        }
    }
}
