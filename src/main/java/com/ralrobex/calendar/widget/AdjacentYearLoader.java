/*
 * Builds one DateItem for every day of the year before and the year after the picker's current
 * year, and stores them in the picker's beforeList and nextList. Each list is rebuilt only when it
 * is null or empty, so running again after a fill leaves it as it is. Every day number is turned
 * by DateUtil.getDateByNum into a "month/day/index" string, which is split into the item's fields.
 */
package com.ralrobex.calendar.widget;

import android.util.Log;

import com.ralrobex.calendar.mychoosedate.DateItem;
import com.ralrobex.calendar.util.DateUtil;

import java.util.ArrayList;

/**********************************************
 * 添加前一年和后一年的数据
 */
class AdjacentYearLoader implements Runnable {
	final DatePicker picker;

	AdjacentYearLoader(DatePicker picker) {
		this.picker = picker;
	}

	public void run() {
		Log.i("mh6", "run 方法");

		if (picker.beforeList == null || picker.beforeList.size() == 0) {
			Log.i("mh6", "run 方法中的添加前一年数据");
			picker.beforeList = new ArrayList<DateItem>();
			int month = picker.month;
			int day = picker.day;
			// The loop runs over day numbers 1 to yearDays, so it makes one item per day of that
			// year.
			int yearDays = DateUtil.getDays(picker.year - 1);
			int index = 0;

			for (int i = 1; i <= yearDays; i++) {
				String date = DateUtil.getDateByNum(picker.year - 1, i);
				String[] s = date.split("/");
				// If a date string does not split into exactly three parts, the previous month,
				// day and index are kept. Before the first day these are the picker's month and
				// day and an index of 0.
				if (s != null && s.length == 3) {
					month = Integer.parseInt(s[0]);
					day = Integer.parseInt(s[1]);
					index = Integer.parseInt(s[2]);
				}
				// tempItem is overwritten on every pass, so after run it holds the last day built.
				picker.tempItem = new DateItem(picker.year - 1, month, day, index);
				picker.beforeList.add(picker.tempItem);
			}
		}


		if (picker.nextList == null || picker.nextList.size() == 0) {
			Log.i("mh6", "run 方法中的添加后一年数据");
			picker.nextList = new ArrayList<DateItem>();
			int month = picker.month;
			int day = picker.day;
			int yearDays = DateUtil.getDays(picker.year + 1);
			int index = 0;
			for (int i = 1; i <= yearDays; i++) {
				String date = DateUtil.getDateByNum(picker.year + 1, i);
				String[] s = date.split("/");
				if (s != null && s.length == 3) {
					month = Integer.parseInt(s[0]);
					day = Integer.parseInt(s[1]);
					index = Integer.parseInt(s[2]);
				}

				picker.tempItem = new DateItem(picker.year + 1, month, day, index);
				picker.nextList.add(picker.tempItem);
			}
		}

	}
}
