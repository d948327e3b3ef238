/*
 * Grid item click handler for the share calendar's month view. It reads the tapped cell's day from
 * the adapter, and cells with an empty day string are ignored. For a real day it stores
 * selectedDay, highlights that cell on the current page, updates the title and reloads that day's
 * events.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.model.MyDate;
import com.ralrobex.calendar.util.CalendarViewUtils;
import com.ralrobex.calendar.util.StringUtils;

import java.util.List;

class DayClickListener implements AdapterView.OnItemClickListener {
	final ShareCalendarActivity activity;

	DayClickListener(ShareCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CalendarAdapter adapter = (CalendarAdapter) parent.getAdapter();
		List<MyDate> days = adapter.getDays();
		MyDate selectDate = days.get(position);
		String clickDay = selectDate.getDay();
		if (!StringUtils.isEmpty(clickDay)) {
			// The day text must be a decimal number such as "15"; any other text makes
			// Integer.valueOf throw.
			activity.selectedDay = Integer.valueOf(clickDay);
			CalendarViewUtils.setSelsectedItem(activity.monthViews, activity.currentPage, clickDay);
			activity.updateTitle();
			activity.loadEvents();
		}
	}
}
