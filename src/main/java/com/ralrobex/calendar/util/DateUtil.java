/*
 * Date helpers for the calendar. They parse and format between pattern strings, milliseconds and
 * Calendar fields, do week and month arithmetic, map recurrence-rule day codes, total up workdays
 * using a holiday table, and compute menstrual-cycle date offsets. All parsing goes through parse,
 * which returns 0 on any failure, so bad input becomes the epoch instead of an exception.
 * Formatting uses the default locale and time zone. Month arguments are 1-based and are converted
 * to Calendar's 0-based months in calendar.
 */
package com.ralrobex.calendar.util;

import com.ralrobex.calendar.date.CalendarDate;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。日程日期为 "yyyy/MM/dd"，时间为 "HH:mm"；黄历等为 "yyyy-MM-dd"。
 * 解析失败时返回 0 / 空串。
 */
public class DateUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * One day in milliseconds, 86 400 000; millisecond date arithmetic here steps in units of this
     * value.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK_NAMES2 = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /** 重复规则 BYDAY 的星期代码，下标 0 为周日 */
    private static final String[] WEEK_CODES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
    private static final String[] WEEK_ORDINALS = {"第一个", "第二个", "第三个", "第四个", "最后一个"};
    private static final String[] WEEK_ORDINAL_CODES = {"1", "2", "3", "4", "-1"};

    /**
     * A new SimpleDateFormat is made on every call because that class is not thread-safe; any
     * exception, including one from null input, returns 0.
     */
    private static long parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * clear() zeroes the time fields, so the result is midnight of the date; Calendar is lenient
     * by default, so day 0 rolls back to the previous month's last day.
     */
    private static Calendar calendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** 今天是本月几号 */
    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** 今天，yyyy/MM/dd */
    public static String getNowDate() {
        return format(System.currentTimeMillis(), "yyyy/MM/dd");
    }

    public static String getCurrentDate(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /** 当前时间 HH:mm */
    public static String getTime2() {
        return format(System.currentTimeMillis(), "HH:mm");
    }

    /** 不足两位补零 */
    public static String parseToString(int num) {
        // e.g. 7 gives "07" and 12 gives "12".
        return num < 10 ? "0" + num : "" + num;
    }

    /** yyyy/MM/dd */
    public static String getFormatDate(int year, int month, int day) {
        return year + "/" + parseToString(month) + "/" + parseToString(day);
    }

    /** yyyy-MM-dd */
    public static String myChangeDate(int year, int month, int day) {
        return year + "-" + parseToString(month) + "-" + parseToString(day);
    }

    /** 某月的天数 */
    public static int getDaysOfMonth(int year, int month) {
        // getActualMaximum accounts for leap years, e.g. 2024 month 2 gives 29.
        return calendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 上个月的天数（1 月的上个月是上一年 12 月） */
    public static int getDaysOfPreviousMonth(int year, int month) {
        // January wraps to December of the year before, e.g. 2024 month 1 reads the length of 2023
        // month 12, which is 31.
        return month == 1 ? getDaysOfMonth(year - 1, 12) : getDaysOfMonth(year, month - 1);
    }

    /** 一年的天数 */
    public static int getDays(int year) {
        return SolarTermsUtil.isGregorianLeapYear(year) ? 366 : 365;
    }

    /** 当月 1 号是星期几，0 为周日 */
    public static int getWeekDayFromDate(int year, int month) {
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives 0 to 6 starting on Sunday.
        return calendar(year, month, 1).get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** 一年中的第几天（从 1 起） */
    public static int getDayByDate(int year, int month, int day) {
        return calendar(year, month, day).get(Calendar.DAY_OF_YEAR);
    }

    /** 一年中第 num 天，"月/日/星期"（星期 0 为周日） */
    public static String getDateByNum(int year, int num) {
        Calendar c = calendar(year, 1, 1);
        // Calendar is lenient by default, so a num past the year's length rolls into the next
        // year.
        c.set(Calendar.DAY_OF_YEAR, num);
        // Month and day are not padded, e.g. day 32 of 2024 gives "2/1/4" for Thursday 1 February.
        return (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/"
                + (c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /** year-month-day 往前 n 天，yyyy/MM/dd */
    public static String parseRangeday(int year, int month, int day, int n) {
        Calendar c = calendar(year, month, day);
        c.add(Calendar.DAY_OF_MONTH, -n);
        return format(c.getTimeInMillis(), "yyyy/MM/dd");
    }

    /** 星期名，参数为 Calendar.DAY_OF_WEEK（1 为周日） */
    public static String getWeekByNum(int dayOfWeek) {
        // Shifts Calendar's Sunday-first 1..7 onto the array: 1 gives (1 + 6) % 7 = 0, 周日, and 7
        // gives 6, 周六.
        return WEEK_NAMES[(dayOfWeek + 6) % 7];
    }

    /** 本周第一天（周日）的 MM.dd，参数为今天的 Calendar.DAY_OF_WEEK */
    public static String getBeforeDay(int dayOfWeek) {
        // Moves back whole days from now, keeping today's time of day, which MM.dd hides;
        // dayOfWeek 4 (Wednesday) goes back 3 days.
        return format(System.currentTimeMillis() - (dayOfWeek - 1) * DAY, "MM.dd");
    }

    /** 本周最后一天（周六）的 MM.dd */
    public static String getFutureDay(int dayOfWeek) {
        // dayOfWeek 4 moves forward 3 days to Saturday.
        return format(System.currentTimeMillis() + (7 - dayOfWeek) * DAY, "MM.dd");
    }

    /** yyyy-MM-dd 是星期几，1 为周一，7 为周日 */
    public static int dayForWeek(String date) {
        Calendar c = Calendar.getInstance();
        // A date that fails to parse becomes 0, so the answer is the weekday of the epoch in the
        // device zone.
        c.setTimeInMillis(parse(date, "yyyy-MM-dd"));
        int week = c.get(Calendar.DAY_OF_WEEK) - 1;
        // Turns Sunday's 0 into 7, so the week runs from Monday (1) to Sunday (7).
        return week == 0 ? 7 : week;
    }

    /** yyyy-MM-dd 的星期名，如 星期一 */
    public static String dayForWeek2(String date) {
        // 7 % 7 = 0 picks 星期日; 1 to 6 pick their own names.
        return WEEK_NAMES2[dayForWeek(date) % 7];
    }

    /** yyyy/MM/dd 的星期名，如 周一 */
    public static String dayForWeek3(String date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parse(date, "yyyy/MM/dd"));
        return getWeekByNum(c.get(Calendar.DAY_OF_WEEK));
    }

    /** yyyy-MM-dd 在一年中的第几周 */
    public static int weekOfYear(String date, Boolean sundayStart) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(sundayStart ? Calendar.SUNDAY : Calendar.MONDAY);
        // With a minimum of one day, the week that contains 1 January is always week 1.
        c.setMinimalDaysInFirstWeek(1);
        c.setTimeInMillis(parse(date, "yyyy-MM-dd"));
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    public static boolean isToday(CalendarDate date) {
        Calendar c = Calendar.getInstance();
        // Compares against MONTH + 1, so date.month is taken as 1-based.
        return date.year == c.get(Calendar.YEAR) && date.month == c.get(Calendar.MONTH) + 1
                && date.day == c.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isCurrentMonth(CalendarDate date) {
        Calendar c = Calendar.getInstance();
        return date.year == c.get(Calendar.YEAR) && date.month == c.get(Calendar.MONTH) + 1;
    }

    /** "yyyy/MM" 前后 n 个月，结果同格式 */
    public static String beforeOrNextMonth(String month, int n) {
        String[] ym = month.split("/");
        Calendar c = calendar(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]), 1);
        // add carries across years, e.g. "2024/11" with n 3 gives "2025/02".
        c.add(Calendar.MONTH, n);
        return format(c.getTimeInMillis(), "yyyy/MM");
    }

    /** yyyy/MM/dd 往前 n 天，同格式 */
    public static String getBeforeDate(String date, int n) {
        // A negative n moves forward; parseYestoday passes 0 or 1 here.
        return format(parse(date, "yyyy/MM/dd") - n * DAY, "yyyy/MM/dd");
    }

    /** yyyy/MM/dd 的同年同月 */
    public static boolean compareDate2(String date1, String date2) {
        // Compares the first seven characters, "yyyy/MM", so both strings need zero padding; a
        // shorter string throws.
        return date1.substring(0, 7).equals(date2.substring(0, 7));
    }

    /** yyyy/MM/dd 的同一天 */
    public static boolean compareDate3(String date1, String date2) {
        // Ten characters cover "yyyy/MM/dd", so any time part after them is ignored.
        return date1.substring(0, 10).equals(date2.substring(0, 10));
    }

    /** yyyy/MM/dd：date1 不早于 date2 */
    public static boolean compareDateWithDate(String date1, String date2) {
        // Each side parses to 0 on failure, so two bad inputs compare as equal and give true.
        return parse(date1, "yyyy/MM/dd") >= parse(date2, "yyyy/MM/dd");
    }

    /** yyyy/MM/dd HH:mm：date1 不早于 date2 */
    public static boolean compareDateWithMin(String date1, String date2) {
        return parse(date1, "yyyy/MM/dd HH:mm") >= parse(date2, "yyyy/MM/dd HH:mm");
    }

    /** yyyy-MM-dd：date1 晚于 date2 */
    public static boolean dateCompare(String date1, String date2) {
        return parse(date1, "yyyy-MM-dd") > parse(date2, "yyyy-MM-dd");
    }

    /** 两个 yyyy-MM-dd 相差的天数（绝对值） */
    public static int getDaysBetween(String date1, String date2) {
        // Dividing as a double and rounding gives the nearest whole day, e.g. 2024-02-28 and
        // 2024-03-01 give 2.
        return (int) Math.abs(Math.round((parse(date2, "yyyy-MM-dd") - parse(date1, "yyyy-MM-dd")) / (double) DAY));
    }

    /** 两个日期相差的天数（绝对值，只看年月日） */
    public static int getDaysBetween(Calendar start, Calendar end) {
        // Reformatting each Calendar as yyyy-MM-dd drops the time of day before counting.
        return getDaysBetween(myChangeDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH)),
                myChangeDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH)));
    }

    /** yyyy/MM/dd：date2 比 date1 晚几天 */
    public static int getDaysBetween2(String date1, String date2) {
        // The result is signed, so a date2 earlier than date1 gives a negative count.
        return (int) Math.round((parse(date2, "yyyy/MM/dd") - parse(date1, "yyyy/MM/dd")) / (double) DAY);
    }

    /** "yyyy/MM/dd HH:mm" 的毫秒 */
    public static long getTimeMill(String dateTime) {
        return parse(dateTime, "yyyy/MM/dd HH:mm");
    }

    /** yyyy/MM/dd 当天 0 点的毫秒 */
    public static long getDetailTimeMillDay(String date) {
        return parse(date, "yyyy/MM/dd");
    }

    /** yyyy-M-d 当天 0 点的毫秒 */
    public static long getTimeMillDay2(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    /** 重复规则 UNTIL 去掉 T 后的 yyyyMMddHHmmss 的毫秒 */
    public static long getOtherTimeMill(String until) {
        return parse(until, "yyyyMMddHHmmss");
    }

    /** "yyyy/MM/ddHH:mm" 的秒数 */
    public static long getStringToDate3(String dateTime) {
        // The pattern has no separator between date and time, e.g. "2024/05/0108:30".
        return parse(dateTime, "yyyy/MM/ddHH:mm") / 1000;
    }

    /** 天气的 "yyyy年MM月dd日" 加 "HH:mm" 的毫秒 */
    public static long getStringToDate2(String dateTime) {
        return parse(dateTime, "yyyy年MM月dd日HH:mm");
    }

    /** 秒数转 yyyy/MM/dd/HH/mm */
    public static String getStrTime_ymd2(Long seconds) {
        // Seconds are multiplied by 1000 to get milliseconds; unboxing a null Long throws.
        return format(seconds * 1000, "yyyy/MM/dd/HH/mm");
    }

    /** 秒数字符串转 yyyy/MM/dd/HH/mm */
    public static String getStrTime_ymd2(String seconds) {
        return getStrTime_ymd2(Long.parseLong(seconds));
    }

    /** 重复规则 UNTIL 用的日期 yyyyMMdd */
    public static String getDateForMill(long millis) {
        return format(millis, "yyyyMMdd");
    }

    /** 毫秒转 yyyy/MM/dd HH:mm */
    public static String getTimeForMill(long millis) {
        return format(millis, "yyyy/MM/dd HH:mm");
    }

    /** 系统日历的毫秒转 "yyyy/MM/dd HH:mm" */
    public static String changeDate(String millis) {
        return format(Long.parseLong(millis), "yyyy/MM/dd HH:mm");
    }

    /** 第三方登录返回的生日（秒）转 yyyy-MM-dd */
    public static String getStrTime(String seconds) {
        return format(Long.parseLong(seconds) * 1000, "yyyy-MM-dd");
    }

    /** "yyyy/MM/dd HH:mm" 提前 minutes 分钟的毫秒 */
    public static long getTimeMillis(String dateTime, long minutes) {
        return getTimeMill(dateTime) - minutes * 60 * 1000;
    }

    /** 全天日程自定义提醒：当天 0 点提前 seconds 秒的毫秒 */
    public static long getTimeAllDayMillis(String date, Long seconds) {
        // Subtracting seconds from midnight moves the reminder into the previous day, e.g. 3600
        // gives 23:00 the day before.
        return getDetailTimeMillDay(date) - seconds * 1000;
    }

    /** today 为 1 时 yyyy/MM/dd 当天、为 0 时前一天的 time（H:mm）的毫秒 */
    public static long parseYestoday(String date, int today, String time) {
        // For date "2024/05/01", today 0 goes back one day to "2024/04/30" before the time is
        // appended, and today 1 keeps the date; the H pattern accepts one- or two-digit hours.
        return parse(getBeforeDate(date, 1 - today) + " " + time, "yyyy/MM/dd H:mm");
    }

    /** 日程开始日的毫秒 */
    public static long paseStartDate(CalendarInfo info) {
        return getDetailTimeMillDay(info.getStart_date());
    }

    /** 重复规则结束日（UNTIL）之后一天的毫秒，没有结束日返回 Long.MAX_VALUE */
    public static long parseUtilDate(CalendarInfo info) {
        String rule = info.getRuleStr();
        if (rule == null || !rule.contains("UNTIL=")) {
            return Long.MAX_VALUE;
        }
        // Takes the eight characters after the first "UNTIL=", e.g. 20240531, and adds a day so
        // that every instant of the end date lies before the result; fewer than eight characters
        // throws.
        return parse(rule.split("UNTIL=")[1].substring(0, 8), "yyyyMMdd") + DAY;
    }

    /** 被单独删除的日期（filterDate，逗号分隔的 yyyy/MM/dd）转逗号分隔的毫秒 */
    public static String parseFilterDate(CalendarInfo info) {
        StringBuilder sb = new StringBuilder();
        // A null filterDate throws; an entry that fails to parse contributes 0.
        for (String date : info.getFilterDate().split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(getDetailTimeMillDay(date.trim()));
        }
        return sb.toString();
    }

    /** 毫秒换算成整天数 */
    public static long formatDuring(long millis) {
        // Integer division truncates, e.g. one and a half days gives 1.
        return millis / DAY;
    }

    /**
     * start 到 end（含两端）之间工作日的总毫秒：去掉周末和法定休息日，加上调休上班日。
     * 节假日表 BaseApplication.stringMap 的键为不补零、以 - 相隔的年月日，值 "1" 休、"0" 班。
     */
    public static long getWorkdayTimeInMillisExcWeekendHolidays(String start, String end, String pattern) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parse(start, pattern));
        long endMillis = parse(end, pattern);
        long total = 0;
        // Steps one day at a time from start's instant, counting each day whose instant is at or
        // before end, so both ends count when they share a time of day.
        while (c.getTimeInMillis() <= endMillis) {
            int week = c.get(Calendar.DAY_OF_WEEK);
            // Saturday and Sunday start out as rest days.
            boolean work = week != Calendar.SATURDAY && week != Calendar.SUNDAY;
            // The key has no zero padding, e.g. 2024-5-1, to match the table's keys.
            String mark = BaseApplication.stringMap == null ? null : BaseApplication.stringMap.get(
                    c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
            if (mark != null) {
                // A table entry overrides the weekday rule either way: "0" makes a weekend day a
                // workday, and any other value makes a weekday a rest day.
                work = "0".equals(mark);
            }
            if (work) {
                total += DAY;
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return total;
    }

    /** 星期名转 BYDAY 代码，如 周一 为 MO */
    public static String changeWeek(String week) {
        int i = indexOf(WEEK_NAMES, week);
        return i < 0 ? "" : WEEK_CODES[i];
    }

    /** BYDAY 代码转星期名 */
    public static String weekChange(String code) {
        int i = indexOf(WEEK_CODES, code);
        return i < 0 ? "" : WEEK_NAMES[i];
    }

    /** BYDAY 代码转星期数，0 为周日 */
    public static int weekChangeNum(String code) {
        // Returns -1 for an unknown code.
        return indexOf(WEEK_CODES, code);
    }

    /** 星期数（0 为周日）转 BYDAY 代码 */
    public static String isWeek(int week) {
        // Values outside 0 to 6 throw.
        return WEEK_CODES[week];
    }

    /** 第几个（如 第二个、最后一个）转 BYDAY 序号 */
    public static String changeWeekNum(String ordinal) {
        int i = indexOf(WEEK_ORDINALS, ordinal);
        // Ordinals map by position, so 最后一个 becomes "-1".
        return i < 0 ? "" : WEEK_ORDINAL_CODES[i];
    }

    /** BYDAY 序号转 第几个 */
    public static String changeWeekOtherNum(String num) {
        int i = indexOf(WEEK_ORDINAL_CODES, num);
        return i < 0 ? "" : WEEK_ORDINALS[i];
    }

    /** value 在 values 中的位置，没有时为 -1 */
    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Offsets are added in milliseconds, and the result is formatted back in the default zone.
     */
    private static String addDays(String date, int days) {
        return format(parse(date, "yyyy-MM-dd") + days * DAY, "yyyy-MM-dd");
    }

    /** 上一次经期开始日：开始日往前一个周期（日期 yyyy-MM-dd，周期为天数） */
    public static String getAfterStartMenses(String start, String cycle) {
        // e.g. start 2024-05-10 with cycle "28" gives 2024-04-12.
        return addDays(start, -Integer.parseInt(cycle));
    }

    /** 下一次经期开始日：开始日加一个周期 */
    public static String getStartMenses(String start, String cycle) {
        return addDays(start, Integer.parseInt(cycle));
    }

    /** 经期结束日：开始日加经期天数减一 */
    public static String getEndMenses(String start, String days) {
        // The start counts as day one, so 5 days from 2024-05-10 ends on 2024-05-14.
        return addDays(start, Integer.parseInt(days) - 1);
    }

    /** 排卵日：下次经期开始前 14 天 */
    public static String getPailuanri(String nextStart) {
        // e.g. next start 2024-06-07 gives 2024-05-24.
        return addDays(nextStart, -14);
    }

    /** 排卵日前后 offset 天（易孕期边界） */
    public static String getStartWeixian(String pailuanri, int offset) {
        // A negative offset moves earlier, and a positive one moves later.
        return addDays(pailuanri, offset);
    }
}
