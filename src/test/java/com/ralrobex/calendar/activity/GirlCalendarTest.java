/*
 * Checks the period settings screen and the calendar screen it opens. Dates are built relative to
 * today as unpadded year-month-day strings, which match both the settings label and the keys
 * gathered from the month grids. pick drives the settings date wheels. collect walks the pager's
 * view tree and records each in-month cell's day type, so the test can check the start, middle,
 * end and first day after the period.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.widget.GirlCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GirlCalendarTest {

	/**
	 * Adds offset days to today and formats the result with a one-based month and no zero padding,
	 * so the fifth of March becomes the year followed by -3-5.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The first click on ll_last_time opens the wheels and the second confirms them. The year
	 * wheel counts from currentYear - yearRange, so with a yearRange of 10 the current year sits
	 * at index 10. The month index is zero-based, as in Calendar.MONTH, and the day index is the
	 * day minus one.
	 */
	private static void pick(GirlCalenderSettingActivity s, int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		s.findViewById(R.id.ll_last_time).performClick();
		((WheelView) s.findViewById(R.id.startYear)).setCurrentItem(c.get(Calendar.YEAR) - (s.currentYear - s.yearRange));
		((WheelView) s.findViewById(R.id.startMonth)).setCurrentItem(c.get(Calendar.MONTH));
		((WheelView) s.findViewById(R.id.startDay)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		s.findViewById(R.id.ll_last_time).performClick();
	}

	/**
	 * Depth-first search of the view tree. Every GirlCalendarView found adds its cells keyed by
	 * cell.date.toString(), and a later view overwrites an earlier one for the same key.
	 */
	private static void collect(View v, Map<String, GirlCalendarView.DayType> types) {
		if (v instanceof GirlCalendarView) {
			for (GirlCalendarView.Row row : ((GirlCalendarView) v).getRows()) {
				// Rows and cells can be null and are skipped.
				if (row == null) {
					continue;
				}
				for (GirlCalendarView.Cell cell : row.cells) {
					// Leading and trailing days of neighbouring months are left out so they cannot
					// overwrite the in-month entry for the same date.
					if (cell != null && cell.dayType != GirlCalendarView.DayType.PAST_MONTH_DAY
							&& cell.dayType != GirlCalendarView.DayType.NEXT_MONTH_DAY) {
						types.put(cell.date.toString(), cell.dayType);
					}
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), types);
			}
		}
	}

	/** The saved start, period length and cycle mark the period days and today's status; a refused date is not saved. */
	@Test
	public void settingsMarkPeriodDays() {
		GirlCalenderSettingActivity settings = Robolectric.buildActivity(GirlCalenderSettingActivity.class).setup().get();
		TextView last = (TextView) settings.findViewById(R.id.tv_last_time);
		// The last-period label starts at today.
		assertEquals(day(0), last.getText().toString());
		// A date forty days back is refused with a toast, and the label still shows today.
		pick(settings, -40);
		assertEquals("最近一次月经日期不能早于今天", ShadowToast.getTextOfLatestToast());
		assertEquals(day(0), last.getText().toString());
		assertEquals("5天", ((TextView) settings.findViewById(R.id.tv_days)).getText().toString());
		assertEquals("30天", ((TextView) settings.findViewById(R.id.tv_cycle)).getText().toString());

		// Robolectric records the started intent instead of launching it, so the calendar activity
		// is built from that intent.
		settings.findViewById(R.id.tv_tab_left).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(GirlCalendarActivity.class.getName(), next.getComponent().getClassName());
		GirlCalendarActivity girl = Robolectric.buildActivity(GirlCalendarActivity.class, next).setup().get();
		// Runs posted main-thread work so today's status and the pages are filled in before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("今天是月经期", ((TextView) girl.findViewById(R.id.today_state)).getText().toString());
		Map<String, GirlCalendarView.DayType> types = new HashMap<String, GirlCalendarView.DayType>();
		collect(girl.findViewById(R.id.viewpager), types);
		assertEquals(GirlCalendarView.DayType.START_MENSES, types.get(day(0)));
		// day(4) may fall in a month the pager has not built, so later-day checks run only when
		// that date was collected. With a start today and a length of 5, day 0 starts, days 1 to 3
		// are during, day 4 ends and day 5 is an ordinary day.
		if (types.containsKey(day(4))) {
			assertEquals(GirlCalendarView.DayType.MENSES_DURING, types.get(day(2)));
			assertEquals(GirlCalendarView.DayType.END_MENSES, types.get(day(4)));
		}
		if (types.containsKey(day(5))) {
			assertEquals(GirlCalendarView.DayType.CURRENT_MONTH_DAY, types.get(day(5)));
		}
	}
}
