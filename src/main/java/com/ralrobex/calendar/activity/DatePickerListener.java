/*
 * Handles date changes from the all-day picker in the plan editor. It writes the chosen year,
 * month, day and weekday into either the activity's start fields or its end fields, as selected by
 * dateTarget, and then shows the date with its weekday in dateShowText.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.AllDayPicker;

import java.util.Calendar;

class DatePickerListener implements AllDayPicker.OnDateChangeListener {

	final EditPlanActivity activity;

	DatePickerListener(EditPlanActivity activity) {
		this.activity = activity;
	}

	public void onDateChanged(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// The picker's month is 1-based and Calendar.MONTH is 0-based, so month 3 is stored as 2.
		// DAY_OF_WEEK then gives the weekday of the chosen date, and the time of day left from
		// getInstance does not change it.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, day);
		// dateTarget 0, 1 and 4 select the start fields, and 2, 3 and 5 select the end fields. Any
		// other value stores nothing and leaves the text unchanged.
		if (4 == activity.dateTarget || 1 == activity.dateTarget
				|| activity.dateTarget == 0) {
			activity.startYear = year;
			activity.startMonth = month;
			activity.startDay = day;
			activity.startWeek = calendar.get(Calendar.DAY_OF_WEEK);
		} else if (5 == activity.dateTarget || 3 == activity.dateTarget
				|| 2 == activity.dateTarget) {
			activity.endYear = year;
			activity.endMonth = month;
			activity.endDay = day;
			activity.endWeek = calendar.get(Calendar.DAY_OF_WEEK);
		}

		if (4 == activity.dateTarget || 1 == activity.dateTarget
				|| activity.dateTarget == 0) {
			activity.dateShowText.setText(year
					+ StringUtils.getString(R.string.date_year)
					+ DateUtil.parseToString(month)
					+ StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(day)
					+ StringUtils.getString(R.string.date_day)
					+ " "
					+ DateUtil.getWeekByNum(activity.startWeek));
		} else if (5 == activity.dateTarget || 3 == activity.dateTarget
				|| 2 == activity.dateTarget) {
			activity.dateShowText.setText(year
					+ StringUtils.getString(R.string.date_year)
					+ DateUtil.parseToString(month)
					+ StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(day)
					+ StringUtils.getString(R.string.date_day)
					+ " "
					+ DateUtil.getWeekByNum(activity.endWeek));
		}
	}
}
