package com.ralrobex.calendar.scrollercalendar;

/**
 * Told which month was tapped in a ScrollerCalendar. The month is 0-based.
 */
public interface CalendarPageListener {
	void onYearMonthPicked(int year, int month);
}
