/*
 * One entry on a date or time wheel. Each constructor sets which part the entry shows, and
 * toString renders that part as the wheel text, with localized year, month or day suffixes or as a
 * zero-padded number.
 */
package com.ralrobex.calendar.mychoosedate;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

/**
 * 滚轮上的一项日期或时间，toString 是滚轮显示的文字。
 */
public class DateItem {
	private int year;
	private int month;
	private int day;
	/**
	 * Carried for callers through getType; toString never reads it.
	 */
	private int type;
	private int hour;
	private int minute;
	/**
	 * 显示哪一项："0" 年，"1" 月，"2" 日，"3" 时，"4" 分；null 为月日
	 */
	private String show;

	public DateItem(int year, int month, int day, String show) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.show = show;
	}

	public DateItem(int year, int month, int day, int type) {
		// Leaves show null, so toString falls through to the month-and-day form: month 3, day 8
		// prints 3, the month suffix, 8, then the day suffix.
		this(year, month, day, (String) null);
		this.type = type;
	}

	/**
	 * Year, month and day stay 0. Only the hour or the minute is shown, padded to two digits, so 7
	 * prints as 07.
	 */
	public DateItem(int hour, int minute, boolean isHour) {
		this.hour = hour;
		this.minute = minute;
		show = isHour ? "3" : "4";
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getType() {
		return type;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	@Override
	public String toString() {
		if ("0".equals(show)) {
			return year + StringUtils.getString(R.string.date_year);
		} else if ("1".equals(show)) {
			return month + StringUtils.getString(R.string.date_month);
		} else if ("2".equals(show)) {
			return day + StringUtils.getString(R.string.date_day);
		} else if ("3".equals(show)) {
			return String.format("%02d", hour);
		} else if ("4".equals(show)) {
			return String.format("%02d", minute);
		}
		return month + StringUtils.getString(R.string.date_month) + day + StringUtils.getString(R.string.date_day);
	}
}
