/*
 * Checks lunar dates, festivals and solar terms from CalendarUtil and LunarCalendar against fixed
 * known days, including the leap second month of 2023 and the short twelfth month of 2024.
 */
package com.ralrobex.calendar.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    @Test
    public void springFestival2024IsJiaChenDragon() {
        // Only the first three dash-separated parts, lunar year, month and day, are compared.
        String[] lunar = CalendarUtil.getInstance().getAllNongli(2024, 2, 10).split("-");
        assertEquals("2024-1-1", lunar[0] + "-" + lunar[1] + "-" + lunar[2]);
        assertEquals("甲辰", CalendarUtil.getHuangliYear(2024));
        assertEquals("龙", CalendarUtil.animalsYear(2024));
        // getNongli2 gives the festival or solar term name where one falls, and the day name
        // otherwise.
        assertEquals("春节", CalendarUtil.getInstance().getNongli2(2024, 2, 10, 0));
        // 冬月初五 (2026-12-13) is not 元宵节 (正月十五), nor 正月廿八 (2026-03-16) 腊八节
        assertEquals("初五", CalendarUtil.getInstance().getNongli2(2026, 12, 13, 0));
        assertEquals("廿八", CalendarUtil.getInstance().getNongli2(2026, 3, 16, 0));
    }

    @Test
    public void leapSecondMonth2023() {
        assertArrayEquals(new String[]{"闰二月", "初一"}, CalendarUtil.getMonthAndDayHL(2023, 3, 22));
        assertArrayEquals(new String[]{"二月", "三十"}, CalendarUtil.getMonthAndDayHL(2023, 3, 21));
        // The last argument picks the leap month: leap month 2, day 1 is 2023-03-22, and the
        // ordinary one is 2023-02-20.
        assertEquals("2023-3-22", LunarCalendar.lunarToSolar(2023, 2, 1, true));
        assertEquals("2023-2-20", LunarCalendar.lunarToSolar(2023, 2, 1, false));
    }

    @Test
    public void solarTerms2025() {
        assertEquals("立春", CalendarUtil.getInstance().getNongli2(2025, 2, 3, 0));
        assertEquals("冬至", CalendarUtil.getInstance().getNongli2(2025, 12, 21, 0));
        assertEquals("清明", CalendarUtil.getInstance().getNongli2(2025, 4, 4, 0));
    }

    @Test
    public void monthLengthAndNewYearsEve() {
        // 2024 年腊月小（29 天），2025-01-28 为腊月廿九即除夕
        assertEquals(29, LunarCalendar.daysInMonth(2024, 12));
        assertEquals("除夕", CalendarUtil.getInstance().getNongli2(2025, 1, 28, 0));
        // Lunar new year 2025 falls on the day after 除夕.
        assertEquals("2025-1-29", LunarCalendar.lunarToSolar(2025, 1, 1, false));
    }
}
