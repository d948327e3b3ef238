/*
 * Receives date changes from an AllDayPicker and writes them into either the start or the end
 * fields of AddShareRiliActivity, chosen by pickerType, then shows the date with its weekday in
 * dateShowText.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.AllDayPicker;

import java.util.Calendar;

class AllDayDateSetListener implements AllDayPicker.OnDateChangeListener {
    final AddShareRiliActivity activity;

    AllDayDateSetListener(AddShareRiliActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDateChanged(int year, int month, int day) {
        // The picker's month is 1-based while Calendar.MONTH is 0-based, hence month - 1; for
        // example March 5 arrives as (year, 3, 5) and sets MONTH to 2. Only the weekday is read
        // back, so the time fields left from getInstance() do not matter.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        // 0、1、4 为开始日期，2、3、5 为结束日期
        if (4 == activity.pickerType || 1 == activity.pickerType || activity.pickerType == 0) {
            activity.startYear = year;
            activity.startMonth = month;
            activity.startDay = day;
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is stored unchanged for
            // DateUtil.getWeekByNum.
            activity.startWeek = cal.get(Calendar.DAY_OF_WEEK);

        } else if (5 == activity.pickerType || 3 == activity.pickerType || 2 == activity.pickerType) {
            activity.endYear = year;
            activity.endMonth = month;
            activity.endDay = day;
            activity.endWeek = cal.get(Calendar.DAY_OF_WEEK);
        }
        // The text uses the picker's own values, so it matches whichever side was written; a
        // pickerType outside 0 to 5 changes neither the fields nor the text.
        if (4 == activity.pickerType || 1 == activity.pickerType || activity.pickerType == 0) {
            activity.dateShowText.setText(year + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(month) + StringUtils.getString(R.string.date_month)
                    + DateUtil.parseToString(day) + StringUtils.getString(R.string.date_day) + " "
                    + DateUtil.getWeekByNum(activity.startWeek));

        } else if (5 == activity.pickerType || 3 == activity.pickerType || 2 == activity.pickerType) {
            activity.dateShowText.setText(year + StringUtils.getString(R.string.date_year) + DateUtil.parseToString(month) + StringUtils.getString(R.string.date_month)
                    + DateUtil.parseToString(day) + StringUtils.getString(R.string.date_day) + " "
                    + DateUtil.getWeekByNum(activity.endWeek));
        }
    }
}
