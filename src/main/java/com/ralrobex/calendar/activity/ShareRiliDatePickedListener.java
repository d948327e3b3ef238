/*
 * Receives date changes from the picker and stores them into the start or end fields selected by
 * the activity's pickerMode, then echoes the picked date and its weekday to the display.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.AllDayPicker;

import java.util.Calendar;

class ShareRiliDatePickedListener implements AllDayPicker.OnDateChangeListener {
	final EditShareRiliActivity activity;

	ShareRiliDatePickedListener(EditShareRiliActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onDateChanged(int year, int month, int day) {
		// A Calendar built from the pick supplies the weekday; month arrives 1-based, so 3 is set
		// as MONTH 2. Calendar is lenient, so an out-of-range day rolls into the next month before
		// the weekday is read.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		// Modes 0, 1 and 4 are start modes and 2, 3 and 5 end modes; any other mode neither stores
		// nor displays anything.
		if (4 == activity.pickerMode || 1 == activity.pickerMode
				|| 0 == activity.pickerMode) {
			// 选择的开始年月日
			activity.startYear = year;
			activity.startMonth = month;
			activity.startDay = day;
			activity.startWeek = calendar.get(Calendar.DAY_OF_WEEK);
		} else if (5 == activity.pickerMode || 3 == activity.pickerMode
				|| 2 == activity.pickerMode) {
			// 选择的结束年月日
			activity.endYear = year;
			activity.endMonth = month;
			activity.endDay = day;
			activity.endWeek = calendar.get(Calendar.DAY_OF_WEEK);
		}

		if (4 == activity.pickerMode || 1 == activity.pickerMode
				|| 0 == activity.pickerMode) {
			// The weekday shown is the one just stored for the same side, so it matches the picked
			// date.
			activity.textDateShow.setText(year + StringUtils.getString(R.string.date_year)
					+ DateUtil.parseToString(month) + StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(day) + StringUtils.getString(R.string.date_day) + " "
					+ DateUtil.getWeekByNum(activity.startWeek));
		} else if (5 == activity.pickerMode || 3 == activity.pickerMode
				|| 2 == activity.pickerMode) {
			activity.textDateShow.setText(year + StringUtils.getString(R.string.date_year)
					+ DateUtil.parseToString(month) + StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(day) + StringUtils.getString(R.string.date_day) + " "
					+ DateUtil.getWeekByNum(activity.endWeek));
		}
	}
}
