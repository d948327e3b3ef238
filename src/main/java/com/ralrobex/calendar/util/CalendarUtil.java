/*
 * Builds lunar-calendar display text from Gregorian dates using LunarCalendar.solarToLunar, whose
 * array holds lunar year, month, day and a leap flag that is 1 for a leap month. getNongli2 picks
 * one label per calendar cell in a fixed order: lunar festival or New Year's Eve, then Gregorian
 * festival (common first, then by area), then solar term, then the month name on day one, else the
 * day name. Static helpers turn cycle numbers into stem-branch and zodiac names. getInstance hands
 * out one lazily created instance.
 */
package com.ralrobex.calendar.util;

import android.content.Context;

/**
 * 农历显示：年干支、生肖、月日名称、传统节日、公历节日与节气。
 */
public class CalendarUtil {

    /**
     * Index 0 is the first lunar month, so lunar month m maps to index m - 1.
     */
    public static final String[] CHINESE_NUMBER = {"正", "二", "三", "四", "五", "六", "七", "八",
            "九", "十", "冬", "腊"};

    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] DAY_TEN = {"初", "十", "廿", "三"};
    private static final String[] DAY_ONE = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** 农历节日，"月-日" 不补零 */
    private static final String[][] LUNAR_FESTIVALS = {{"1-1", "春节"}, {"1-15", "元宵节"},
            {"2-2", "龙抬头"}, {"5-5", "端午节"}, {"7-7", "七夕"}, {"7-15", "中元节"}, {"8-15", "中秋节"},
            {"9-9", "重阳节"}, {"12-8", "腊八节"}, {"12-23", "小年"}};

    /** 公历节日，各地区通用 */
    private static final String[][] SOLAR_FESTIVALS = {{"1-1", "元旦"}, {"2-14", "情人节"},
            {"3-8", "妇女节"}, {"4-1", "愚人节"}, {"5-1", "劳动节"}, {"6-1", "儿童节"}, {"12-25", "圣诞节"}};

    /** 公历节日，按地区（0 内地 1 香港 2 澳门 3 台湾） */
    private static final String[][][] AREA_FESTIVALS = {
            {{"3-12", "植树节"}, {"5-4", "青年节"}, {"7-1", "建党节"}, {"8-1", "建军节"}, {"9-10", "教师节"}, {"10-1", "国庆节"}},
            {{"7-1", "回归日"}, {"10-1", "国庆节"}},
            {{"10-1", "国庆节"}, {"12-20", "回归日"}},
            {{"10-10", "国庆日"}}};

    private static CalendarUtil instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CalendarUtil getInstance() {
        if (instance == null) {
            instance = new CalendarUtil();
        }
        return instance;
    }

    /** 公历转农历，返回 "农历年-月-日" */
    public String getAllNongli(int year, int month, int day) {
        int[] lunar = LunarCalendar.solarToLunar(year, month, day);
        return lunar[0] + "-" + lunar[1] + "-" + lunar[2];
    }

    /**
     * 日历格子里的农历文字：农历节日、公历节日、节气，都没有时显示农历日（初一显示月名）
     */
    public String getNongli2(int year, int month, int day, int areas) {
        int[] lunar = LunarCalendar.solarToLunar(year, month, day);
        // Lunar festivals are checked only in non-leap months, so the 15th of a leap eighth month
        // gets no festival label.
        if (lunar[3] == 0) {
            String festival = find(LUNAR_FESTIVALS, lunar[1] + "-" + lunar[2]);
            // 除夕：腊月的最后一天
            if (festival == null && lunar[1] == 12 && lunar[2] == LunarCalendar.daysInMonth(lunar[0], 12)) {
                festival = "除夕";
            }
            if (festival != null) {
                return festival;
            }
        }
        String festival = find(SOLAR_FESTIVALS, month + "-" + day);
        // Area tables are checked only when no common festival matches and the area index is 0 to
        // 3; e.g. 10-10 gives 国庆日 for area 3 and nothing for area 0.
        if (festival == null && areas >= 0 && areas < AREA_FESTIVALS.length) {
            festival = find(AREA_FESTIVALS[areas], month + "-" + day);
        }
        if (festival != null) {
            return festival;
        }
        String term = SolarTermsUtil.getSolarTerm(year, month, day);
        if (term != null) {
            return term;
        }
        // Day one shows the month name instead of 初一, with the leap mark when lunar[3] is 1, e.g.
        // leap second month gives 闰二月.
        if (lunar[2] == 1) {
            return (lunar[3] == 1 ? "闰" : "") + CHINESE_NUMBER[lunar[1] - 1] + "月";
        }
        return getChinaDayString(lunar[2]);
    }

    /**
     * Linear scan where the first match wins, so a duplicate key would return the earlier entry.
     */
    private static String find(String[][] festivals, String key) {
        for (String[] festival : festivals) {
            if (festival[0].equals(key)) {
                return festival[1];
            }
        }
        return null;
    }

    /** 节假日地区，与节假日设置同值：0 内地 1 香港 2 澳门 3 台湾 */
    public int getAreas(Context context) {
        try {
            // A null or non-numeric stored value makes parseInt throw NumberFormatException, which
            // falls back to area 0.
            return Integer.parseInt(SharedPreferencesUtil.getHolidayType());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 农历年的干支，如 2024 为 "甲辰" */
    public static String getHuangliYear(Integer lunarYear) {
        // Subtracting 4 lines the year up with the cycle: 2024 - 4 = 2020, 2020 % 10 = 0 gives 甲
        // and 2020 % 12 = 4 gives 辰.
        return cyclicalm(lunarYear - 4);
    }

    /** 农历年的生肖 */
    public static String animalsYear(Integer lunarYear) {
        // Uses the same offset as the stem-branch year: 2024 gives 2020 % 12 = 4, which is 龙; the
        // added 12 keeps the index non-negative for years before 4.
        return ANIMALS[((lunarYear - 4) % 12 + 12) % 12];
    }

    /** 六十甲子序号（0 为甲子）对应的干支 */
    public static String cyclicalm(Integer num) {
        // Adding 10 or 12 before the second modulo keeps negative inputs in range, e.g. -1 gives
        // 癸亥.
        return GAN[(num % 10 + 10) % 10] + ZHI[(num % 12 + 12) % 12];
    }

    /** 农历日的名称，如 1 为 "初一"，20 为 "二十" */
    public static String getChinaDayString(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // The tens array picks the prefix and the ones array the digit, e.g. 21 gives 廿一 and 15
        // gives 十五; 10, 20 and 30 are handled above because this formula would make 十十, 廿十 and 三十.
        return DAY_TEN[day / 10] + DAY_ONE[(day - 1) % 10];
    }

    /** 公历日期对应的农历月名和日名，如 {"闰二月", "初一"} */
    public static String[] getMonthAndDayHL(int year, int month, int day) {
        int[] lunar = LunarCalendar.solarToLunar(year, month, day);
        return new String[]{(lunar[3] == 1 ? "闰" : "") + CHINESE_NUMBER[lunar[1] - 1] + "月",
                getChinaDayString(lunar[2])};
    }
}
