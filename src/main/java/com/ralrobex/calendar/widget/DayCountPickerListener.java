/*
 * Stores the value chosen on the day-count picker into the dialog's dayInterval. It then rewrites
 * dayText as one sentence built from string resources with that value in the middle; picking 3
 * places 3 between the every and days strings.
 */
package com.ralrobex.calendar.widget;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class DayCountPickerListener implements PickerView.OnSelectListener {
	final UserRepeatTimeDialog dialog;

	DayCountPickerListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog = userRepeatTimeDialog;
	}

	@Override
	public void onSelect(String para1) {
		dialog.dayInterval = para1;
		dialog.dayText
				.setText(StringUtils.getString(R.string.event)
						+ StringUtils.getString(R.string.will)
						+ StringUtils.getString(R.string.every)
						+ (dialog.dayInterval)
						+ StringUtils.getString(R.string.date_days)
						+ StringUtils.getString(R.string.repeat_onces));
	}
}
