/*
 * Mutable date value holding year, 1-based month and day, with static helpers that step one month
 * forward or back, build month and date strings, and compare dates. Each comparison parses strings
 * with a fresh SimpleDateFormat and returns false if parsing fails. None of the helpers checks
 * that the day fits its month.
 */
package com.ralrobex.calendar.date;

import com.ralrobex.calendar.util.DateUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarDate implements Serializable{
    public int year;
    public int month;
    public int day;
    public int selectedIndex;
    private int rowIndex = 0;
    private int colIndex = 0;
    private int slotIndex = 0;
    public static int MIN_YEAR = 2010;
    public static int MAX_YEAR = 2020;


    /**
     * Builds today's date from DateUtil.
     */
    public CalendarDate() {
        year = DateUtil.getYear();
        month = DateUtil.getMonth();
        day = DateUtil.getCurrentMonthDay();
    }

    /**
     * Any month above 12 becomes January of the next year and any month below 1 becomes December
     * of the previous year, e.g. (2015, 14, 3) gives 2016-1-3. The day is stored unchecked.
     */
    public CalendarDate(int year, int month, int day) {
        // a month out of range rolls over into the neighbouring year
        if (month > 12) {
            year++;
            month = 1;
        } else if (month < 1) {
            year--;
            month = 12;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDate withDay(CalendarDate date, int day) {
        return new CalendarDate(date.year, date.month, day);
    }

    /**
     * Keeps the given day as is, e.g. 2015-12 with day 31 gives 2016-1-31, and 2015-1 with day 31
     * gives 2015-2-31.
     */
    public static CalendarDate nextMonthWithDay(CalendarDate date, int day) {
        if (date.month == 12) {
            return new CalendarDate(date.year + 1, 1, day);
        } else {
            return new CalendarDate(date.year, date.month + 1, day);
        }
    }

    public static CalendarDate previousMonthWithDay(CalendarDate date, int day) {
        if (date.month == 1) {
            return new CalendarDate(date.year - 1, 12, day);
        } else {
            return new CalendarDate(date.year, date.month - 1, day);
        }
    }

    /**
     * The month is not zero-padded, e.g. December 2015 gives "2016-1" and March 2015 gives
     * "2015-4".
     */
    public static String nextMonthString(CalendarDate date) {
        if (date.month == 12) {
            return (date.year + 1) + "-1";
        } else {
            return date.year + "-" + (date.month + 1);
        }
    }

    public static String previousMonthString(CalendarDate date) {
        if (date.month == 1) {
            return (date.year - 1) + "-12";
        } else {
            return date.year + "-" + (date.month - 1);
        }
    }

    /**
     * Strictly after, so equal dates return false. It parses the unpadded toString form, e.g.
     * "2015-3-7", which the default lenient parser accepts for "yyyy-MM-dd".
     */
    public static boolean isAfterDate(CalendarDate time1, CalendarDate time2) {
        boolean isShow = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date startDate = df.parse(time1.toString());
            Date endDate = df.parse(time2.toString());
            if (startDate.getTime() > endDate.getTime()) {
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShow;
    }

    /**
     * Any parse error is printed and the result stays false.
     */
    public static boolean isAfterSlashDate(String time1, String time2) {
        boolean isShow = false;
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        try {
            Date startDate = df.parse(time1);
            Date endDate = df.parse(time2);
            if (startDate.getTime() > endDate.getTime()) {
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShow;
    }

    public static boolean isAfterCompactDate(String time1, String time2) {
        boolean isShow = false;
        DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date startDate = df.parse(time1);
            Date endDate = df.parse(time2);
            if (startDate.getTime() > endDate.getTime()) {
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShow;
    }

    /**
     * Exclusive at both ends: a date equal to minTime or maxTime returns false. Only
     * ParseException is caught.
     */
    public static boolean isBetweenDates(String startTime_scale, String minTime, String maxTime) {
        boolean isShow = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date startTime;
        try {
            startTime = df.parse(startTime_scale);
            Date minDate = df.parse(minTime);
            Date maxDate = df.parse(maxTime);
            if (minDate.getTime() < startTime.getTime() && startTime.getTime() < maxDate.getTime()) {
                isShow = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isShow;
    }

    /** "yyyy/MM/dd"，与 isAfterSlashDate 的格式相同 */
    public static String toSlashDate(CalendarDate date) {
        // Zero-padded, e.g. year 2015, month 3, day 7 gives "2015/03/07".
        return String.format(Locale.getDefault(), "%04d/%02d/%02d", date.year, date.month, date.day);
    }

    /** "yyyyMMdd"，与 isAfterCompactDate 的格式相同 */
    public static String toCompactDate(CalendarDate date) {
        return String.format(Locale.getDefault(), "%04d%02d%02d", date.year, date.month, date.day);
    }

    @Override
    public String toString() {
        // Unpadded, e.g. "2015-3-7". isAfterDate parses this exact form.
        return year + "-" + month + "-" + day;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

}
