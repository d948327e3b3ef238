/*
 * Handles a selection on the hour picker of the remind-time dialog. It stores the hour and
 * rebuilds the summary text in the same way as the minute listener does.
 */
package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

/**
 * 滚轮值改变监听
 */
class ReminderValueListener implements PickerView.OnSelectListener {

	final RemindTimePickerDialog dialog;

	ReminderValueListener(RemindTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSelect(final String text) {
		dialog.hour = text;
		// Only the day and week units refresh the text. For example, day "2", hour "08" and minute
		// "30" give the advance prefix, "2", the unit, "08:30" and then the remind suffix.
		if (StringUtils
				.getString(R.string.date_days).equals(dialog.unit)) {
			dialog.timeText.setText(StringUtils
					.getString(R.string.event_advance)
					+ dialog.day
					+ dialog.unit
					+ dialog.hour
					+ ":"
					+ dialog.minute
					+ StringUtils
							.getString(R.string.remind));
		} else if (StringUtils
				.getString(R.string.date_week).equals(
						dialog.unit)) {
			dialog.timeText.setText(StringUtils
					.getString(R.string.event_advance)
					+ dialog.week
					+ dialog.unit
					+ dialog.hour
					+ ":"
					+ dialog.minute
					+ StringUtils
							.getString(R.string.remind));
		}
	}
}
