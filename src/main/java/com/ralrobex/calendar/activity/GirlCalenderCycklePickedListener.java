/*
 * Stores the string picked on the cycle picker as the activity's cycleValue and shows it with the
 * localized days suffix.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.PickerView;

class GirlCalenderCycklePickedListener implements PickerView.OnSelectListener {
	final GirlCalenderSettingActivity activity;

	GirlCalenderCycklePickedListener(GirlCalenderSettingActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onSelect(String text) {
		// The picked text is kept unparsed, so a pick of "28" is stored as "28" and shown as "28"
		// plus the suffix.
		activity.cycleValue = text;
		activity.cycleText.setText(activity.cycleValue + StringUtils.getString(R.string.date_days));
	}
}
