/*
 * Toggles a month in the dialog's yearMonths flag list when its grid cell is clicked, then pushes
 * the list to yearMonthAdapter and refreshes the year text. It refuses to clear the last remaining
 * selected month.
 */
package com.ralrobex.calendar.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class MonthItemClickListener implements AdapterView.OnItemClickListener {
	final UserRepeatTimeDialog dialog;

	MonthItemClickListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog = userRepeatTimeDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 至少要保留一个选中的月份
		int n = 0;
		// Counts flags equal to 1, and indexOf(1) then finds the only one when n is 1. With only
		// position 0 set, clicking 0 shows the toast, while clicking 5 sets position 5 as well.
		for (int i = 0; i < dialog.yearMonths.size(); i++) {
			if (dialog.yearMonths.get(i) == 1)
				n++;
		}
		if (n == 1
				&& dialog.yearMonths.indexOf(1) == (int) arg2)
			Toast.makeText(
					dialog.context,
					StringUtils.getString(R.string.one_month_atleasth),
					Toast.LENGTH_SHORT).show();
		else {
			if (dialog.yearMonths.get((int) (arg2)) == 0) {
				dialog.yearMonths.set((int) (arg2), 1);
			} else {
				dialog.yearMonths.set((int) (arg2), 0);
			}
			dialog.yearMonthAdapter.setSelected(dialog.yearMonths);
			dialog.updateYearText();
		}

	}

}
