/*
 * Converts between Gregorian and Chinese lunar dates by counting days from lunar new year 1900.
 * Both directions go through a plain day count: toEpochDay and fromEpochDay map Gregorian dates to
 * and from days since 1970-01-01. yearDays, daysInMonth and leapDays read the packed per-year
 * table and turn that offset into a lunar year, month and day, or back. The table has 201 entries
 * indexed by year minus MIN_YEAR, so any lunar year outside 1900 to 2100 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.ralrobex.calendar.util;

/**
 * 农历与公历互换（1900-2100）。
 * 每年一个数：低 4 位为闰月（0 无闰），第 4-15 位依次为 12..1 月的大小（1 为 30 天），
 * 第 16 位为闰月大小。农历 1900 年正月初一为公历 1900-01-31。
 */
public class LunarCalendar {

    /**
     * Index origin of LUNAR_INFO: the entry for year y sits at y - MIN_YEAR.
     */
    private static final int MIN_YEAR = 1900;

    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};

    /** 农历该年闰几月，没有闰月返回 0 */
    public static int leapMonth(int year) {
        return LUNAR_INFO[year - MIN_YEAR] & 0xf;
    }

    /** 农历该年闰月的天数，没有闰月返回 0 */
    static int leapDays(int year) {
        // The leap-size bit means something only when a leap month exists, so years without one
        // report 0 rather than reading it.
        if (leapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    /** 农历该年某月（非闰月）的天数 */
    public static int daysInMonth(int year, int month) {
        // Shifting 0x10000 right by month selects bit 16 - month, so month 1 tests 0x8000 and
        // month 12 tests 0x10. The month must be 1 to 12: month 0 would read the leap-size bit,
        // and 13 to 16 the leap-month bits.
        return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    /** 农历该年的总天数 */
    static int yearDays(int year) {
        int sum = 0;
        for (int m = 1; m <= 12; m++) {
            sum += daysInMonth(year, m);
        }
        // Twelve regular months plus the leap month, if any, so a year has 12 or 13 months of 29
        // or 30 days each.
        return sum + leapDays(year);
    }

    /** 公历日期距 1970-01-01 的天数 */
    public static int toEpochDay(int year, int month, int day) {
        // Counts years from March, so January and February belong to the previous year and the
        // leap day falls at the very end of the counted year.
        int y = month <= 2 ? year - 1 : year;
        // Floors the 400-year era for negative years; Java's / truncates toward zero.
        int era = (y >= 0 ? y : y - 399) / 400;
        int yoe = y - era * 400;
        // Day of the March-based year: (153 * mp + 2) / 5 sums the 31/30 month lengths from March.
        // For 1 January, mp is 10, giving 306.
        int doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        int doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        // 719468 is the day count from 0000-03-01 to 1970-01-01. Tracing 1970-01-01: y=1969,
        // era=4, yoe=369, doy=306, doe=135080, and 4*146097 + 135080 - 719468 = 0.
        return era * 146097 + doe - 719468;
    }

    /** 距 1970-01-01 的天数转公历 {年, 月, 日} */
    static int[] fromEpochDay(int epochDay) {
        // Inverse of toEpochDay. Tracing 0: z=719468, era=4, doe=135080, yoe=369, doy=306, mp=10,
        // d=1, m=1, and the year is 369 + 1600 + 1 = 1970.
        int z = epochDay + 719468;
        int era = (z >= 0 ? z : z - 146096) / 146097;
        int doe = z - era * 146097;
        int yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        int doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        int mp = (5 * doy + 2) / 153;
        int d = doy - (153 * mp + 2) / 5 + 1;
        int m = mp + (mp < 10 ? 3 : -9);
        return new int[]{yoe + era * 400 + (m <= 2 ? 1 : 0), m, d};
    }

    /**
     * 公历转农历
     *
     * @return {农历年, 月, 日, 是否闰月(1/0)}
     */
    public static int[] solarToLunar(int year, int month, int day) {
        // Days past lunar new year 1900. For 1900-01-31 this is 0, and the loops below return
        // {1900, 1, 1, 0}.
        int offset = toEpochDay(year, month, day) - toEpochDay(1900, 1, 31);
        int lunarYear = MIN_YEAR;
        // Whole lunar years are removed first, so offset ends inside lunarYear.
        while (offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear);
            lunarYear++;
        }
        int leap = leapMonth(lunarYear);
        for (int m = 1; m <= 12; m++) {
            int days = daysInMonth(lunarYear, m);
            if (offset < days) {
                return new int[]{lunarYear, m, offset + 1, 0};
            }
            offset -= days;
            // A leap month follows the regular month with the same number, so its days are tested
            // after month m and before month m + 1.
            if (m == leap) {
                if (offset < leapDays(lunarYear)) {
                    return new int[]{lunarYear, m, offset + 1, 1};
                }
                offset -= leapDays(lunarYear);
            }
        }
        return null;
    }

    /**
     * 农历转公历，isLeap 只在该月正是当年闰月时生效
     *
     * @return "年-月-日"，月日不补零
     */
    public static String lunarToSolar(int year, int month, int day, boolean isLeap) {
        // Builds the day count before the date: all earlier whole years, then earlier months of
        // this year together with a leap month that falls among them.
        int offset = 0;
        for (int y = MIN_YEAR; y < year; y++) {
            offset += yearDays(y);
        }
        int leap = leapMonth(year);
        for (int m = 1; m < month; m++) {
            offset += daysInMonth(year, m);
            if (m == leap) {
                offset += leapDays(year);
            }
        }
        // A leap month comes after the regular month with its number, so asking for it skips that
        // regular month's days too; when month is not the leap month, isLeap is ignored.
        if (isLeap && month == leap) {
            offset += daysInMonth(year, month);
        }
        // day - 1 because the first day of a month lies zero days past its start.
        int[] solar = fromEpochDay(toEpochDay(1900, 1, 31) + offset + day - 1);
        return solar[0] + "-" + solar[1] + "-" + solar[2];
    }
}
