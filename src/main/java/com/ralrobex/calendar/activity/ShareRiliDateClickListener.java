/*
 * Handles a tap on a start-date control: marks start as the side being edited, loads the start
 * values into a picker and writes the start date, weekday and time to the shared display texts.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

class ShareRiliDateClickListener implements View.OnClickListener {
	final EditShareRiliActivity activity;

	/**
	 * Picker style set by the caller, 0 or 1; it is read only when the all-day box is unchecked.
	 */
	final int mode;

	ShareRiliDateClickListener(EditShareRiliActivity edit, int pickerStyle) {
		this.activity = edit;
		this.mode = pickerStyle;
	}

	@Override
	public void onClick(View v) {
		// Disabling the start control and enabling the end control marks which side is currently
		// being edited.
		activity.textStartDateChose.setEnabled(false);
		activity.textEndDateChose.setEnabled(true);
		// Modes 4 (all-day), 0 and 1 make the date and time change listeners write into the start
		// fields; mode 1 also loads the timed date and time pickers.
		if (activity.checkAllDay.isChecked()) {
			activity.pickerMode = 4;
			activity.pickerAllDay.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
		} else if (mode == 0) {
			activity.pickerMode = 0;
			activity.pickerAllDay.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
		} else if (mode == 1) {
			activity.pickerMode = 1;
			activity.pickerDateNotAllDay.updateWheels(activity.startYear, activity.startMonth, activity.startDay);
			activity.pickerTimeNotAllDay.setTime(activity.startHour, activity.startMinute);
		}

		activity.textDateShow.setText(activity.startYear + StringUtils.getString(R.string.date_year)
				+ DateUtil.parseToString(activity.startMonth) + StringUtils.getString(R.string.date_month)
				+ DateUtil.parseToString(activity.startDay) + StringUtils.getString(R.string.date_day) + " "
				+ DateUtil.getWeekByNum(activity.startWeek));
		activity.textTimeShow.setText(DateUtil.parseToString(activity.startHour) + ":" + DateUtil.parseToString(activity.startMinute));
	}
}
