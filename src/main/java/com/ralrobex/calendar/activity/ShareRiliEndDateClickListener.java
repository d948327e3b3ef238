/*
 * Handles a tap on the end-date control: marks end as the side being edited, loads the end values
 * into the picker that matches the all-day state, and shows the end date, weekday and time.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

class ShareRiliEndDateClickListener implements View.OnClickListener {
	final EditShareRiliActivity activity;

	ShareRiliEndDateClickListener(EditShareRiliActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onClick(View v) {
		// Enabling start and disabling end mirrors the start-date tap.
		activity.textStartDateChose.setEnabled(true);
		activity.textEndDateChose.setEnabled(false);
		if (activity.checkAllDay.isChecked()) {
			// Mode 5 is the all-day end mode and mode 3 the timed end mode; in both, the date and
			// time change listeners write into the end fields.
			activity.pickerMode = 5;
			activity.pickerAllDay.updateWheels(activity.endYear, activity.endMonth, activity.endDay);
			activity.textDateShow.setText(activity.startYear + StringUtils.getString(R.string.date_year)
					+ DateUtil.parseToString(activity.startMonth) + StringUtils.getString(R.string.date_month)
					+ DateUtil.parseToString(activity.startDay) + StringUtils.getString(R.string.date_day) + " "
					+ DateUtil.getWeekByNum(activity.startWeek));
		} else {
			activity.pickerMode = 3;
			activity.pickerDateNotAllDay.updateWheels(activity.endYear, activity.endMonth, activity.endDay);
			activity.pickerTimeNotAllDay.setTime(activity.endHour, activity.endMinute);
		}

		// Set after the branch, this end date text is what stays shown in both cases.
		activity.textDateShow.setText(activity.endYear + StringUtils.getString(R.string.date_year)
				+ DateUtil.parseToString(activity.endMonth) + StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(activity.endDay) + StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(activity.endWeek));
		activity.textTimeShow.setText(DateUtil.parseToString(activity.endHour) + ":" + DateUtil.parseToString(activity.endMinute));
	}
}
