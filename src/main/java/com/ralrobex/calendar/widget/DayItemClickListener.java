/*
 * Toggles a day in the dialog's monthDays flag list when its grid cell is clicked, then pushes the
 * list to monthDayAdapter and refreshes the month text. It refuses to clear the last remaining
 * selected day.
 */
package com.ralrobex.calendar.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class DayItemClickListener implements AdapterView.OnItemClickListener {
	final UserRepeatTimeDialog dialog;

	DayItemClickListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog = userRepeatTimeDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 至少要保留一个选中的日期
		int n = 0;
		// Counts flags equal to 1, and indexOf(1) then finds the only one when n is 1. With a flag
		// set only at position 14, clicking 14 shows the toast, while clicking 3 sets position 3
		// as well.
		for (int i = 0; i < dialog.monthDays.size(); i++) {
			if (dialog.monthDays.get(i) == 1)
				n++;
		}
		if (n == 1 && dialog.monthDays.indexOf(1) == (int) arg2)
			Toast.makeText(dialog.context,
					StringUtils.getString(R.string.one_day_atleasth),
					Toast.LENGTH_SHORT).show();
		else {
			if (dialog.monthDays.get((int) (arg2)) == 0) {
				dialog.monthDays.set((int) (arg2), 1);
			} else {
				dialog.monthDays.set((int) (arg2), 0);
			}
			dialog.monthDayAdapter.setSelected(dialog.monthDays);
			dialog.updateMonthText();
		}

	}
}
