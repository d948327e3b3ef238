package com.ralrobex.calendar.activity;

import android.text.format.Time;
import android.view.View;

class GirlCalendarTodayClickListener implements View.OnClickListener {
	final GirlCalendarActivity activity;

	GirlCalendarTodayClickListener(GirlCalendarActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onClick(View v) {
		// A new Time in the current timezone is set to now before the year picker returns to today.
		activity.time = new Time(Time.getCurrentTimezone());
		activity.time.setToNow();
		activity.pickerView.goToToday();
	}
}
