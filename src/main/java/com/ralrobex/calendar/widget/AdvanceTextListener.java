/*
 * Handles a selection on the minute picker of the remind-time dialog. It stores the chosen minute
 * on the dialog and, for the day and week units only, rebuilds the summary text from the dialog's
 * shared fields.
 */
package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class AdvanceTextListener implements PickerView.OnSelectListener {

	final RemindTimePickerDialog dialog;

	AdvanceTextListener(RemindTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSelect(final String text) {
		// Stored before the text is built so the new minute shows at once; it is kept even when
		// the unit matches neither branch.
		dialog.minute = text;
		if (StringUtils.getString(R.string.date_days).equals(dialog.unit)) {
			dialog.timeText.setText(StringUtils
					.getString(R.string.event_advance)
					+ dialog.day
					+ dialog.unit
					+ dialog.hour
					+ ":"
					+ dialog.minute
					+ StringUtils.getString(R.string.remind));
		} else if (StringUtils.getString(R.string.date_week)
				.equals(dialog.unit)) {
			dialog.timeText.setText(StringUtils
					.getString(R.string.event_advance)
					+ dialog.week
					+ dialog.unit
					+ dialog.hour
					+ ":"
					+ dialog.minute
					+ StringUtils.getString(R.string.remind));
		}
	}
}
