/*
 * Orders schedule entries by comparing one combined start string per entry.
 */
package com.ralrobex.calendar.sort;

import com.ralrobex.calendar.model.CalendarInfo;

import java.util.Comparator;

/**
 * 日程按开始日期、开始时间先后排序（全天日程按 00:00 算；yyyy/MM/dd HH:mm 文字可直接比较）
 */
public class CalendarInfoDateComparator implements Comparator<CalendarInfo> {

	@Override
	public int compare(CalendarInfo a, CalendarInfo b) {
		return start(a).compareTo(start(b));
	}

	private static String start(CalendarInfo info) {
		// For a day D, a timed entry at 09:30 becomes "D09:30" and sorts after an all-day entry on
		// the same day, which becomes "D00:00".
		return info.getStart_date() + ("1".equals(info.getAll_day()) ? "00:00" : info.getStart_time());
	}
}
