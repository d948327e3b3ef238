package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.PickerView;

class GirlCalenderPeriodPickedListener implements PickerView.OnSelectListener {
	final GirlCalenderSettingActivity activity;

	GirlCalenderPeriodPickedListener(GirlCalenderSettingActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onSelect(String text) {
		// The raw picked text is stored as daysValue and shown with the days suffix.
		activity.daysValue = text;
		activity.daysText.setText(activity.daysValue + StringUtils.getString(R.string.date_days));
	}
}
