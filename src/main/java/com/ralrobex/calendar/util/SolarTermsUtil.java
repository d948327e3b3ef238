/*
 * Finds the day on which the Sun's apparent longitude crosses a multiple of 15 degrees and names
 * that solar term. It compares the longitude at Beijing midnight of the day with the longitude at
 * the next midnight.
 */
package com.ralrobex.calendar.util;

/**
 * 二十四节气：按太阳视黄经（每 15 度一个节气）计算，以北京时间（UTC+8）定日。
 */
public class SolarTermsUtil {

    /** 从小寒（黄经 285 度）起 */
    private static final String[] TERM_NAMES = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分",
            "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露",
            "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};

    /** 公历闰年 */
    public static boolean isGregorianLeapYear(int year) {
        // 1900 is not a leap year and 2000 is, because of the century and 400-year rules.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /** 该日（北京时间）交节则返回节气名，否则 null */
    public static String getSolarTerm(int year, int month, int day) {
        // 北京时间当日 0 点的儒略日
        double jd = LunarCalendar.toEpochDay(year, month, day) + 2440587.5 - 8 / 24.0;
        // Which 15-degree sector the Sun is in at the day's start and at its end.
        int start = (int) Math.floor(sunLongitude(jd) / 15);
        int end = (int) Math.floor(sunLongitude(jd + 1) / 15);
        // An unchanged sector means no boundary fell within this day. The wrap from sector 23 to 0
        // at 360 degrees still differs, so it still names a term.
        if (start == end) {
            return null;
        }
        // 黄经 285 度为小寒，对应下标 0
        return TERM_NAMES[(end * 15 + 75) % 360 / 15];
    }

    /** 太阳视黄经（度），低精度公式，误差约 0.01 度 */
    private static double sunLongitude(double jdUt) {
        // 近似加上 ΔT（约 69 秒）换成力学时
        double t = (jdUt + 69 / 86400.0 - 2451545.0) / 36525;
        // t is in Julian centuries from J2000.0. l0 is the mean longitude and m the mean anomaly,
        // and c below is the equation of centre.
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        // The omega terms turn the true longitude into the apparent one.
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        lambda %= 360;
        // % keeps the sign in Java, so negative results are moved into 0 to 360.
        return lambda < 0 ? lambda + 360 : lambda;
    }
}
