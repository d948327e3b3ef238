/*
 * Checks that the week row holding Sunday 2026-12-13 starts on the day the first-day preference
 * chooses.
 */
package com.ralrobex.calendar.util;

import static org.junit.Assert.assertEquals;

import com.ralrobex.calendar.model.MyDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeekRowTest {

	@Test
	public void weekOfASundayStartsOnTheChosenFirstDay() {
		// 2026-12-13 is a Sunday
		SharedPreferencesUtil.setSundayOrMonday(false);
		// Monday first: the week runs from the 7th to the 13th, with the Sunday last.
		List<MyDate> mondayFirst = CalendarViewUtils.getMydateOfWeek(2026, 12, 13, 0);
		assertEquals("7", mondayFirst.get(0).getDay());
		assertEquals("13", mondayFirst.get(6).getDay());

		SharedPreferencesUtil.setSundayOrMonday(true);
		List<MyDate> sundayFirst = CalendarViewUtils.getMydateOfWeek(2026, 12, 13, 0);
		// Sunday first: the same Sunday opens the week.
		assertEquals("13", sundayFirst.get(0).getDay());
		assertEquals("星期日", DateUtil.dayForWeek2("2026-12-13"));
	}
}
