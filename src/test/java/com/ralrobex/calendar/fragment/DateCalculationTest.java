/*
 * Tests the three pages of the date calculation screen: solar and lunar conversion, days and
 * workdays between two dates, and the date a number of days before or after today. page builds the
 * activity once per test, clicks the tab for the index and fetches the fragment by its pager tag.
 * Each pick is bracketed by two clicks on the same field: the first opens the date wheels, wheels
 * sets year, month and day, and after the second click the result fields hold the picked date.
 * labelled finds a button by the text inside it.
 */
package com.ralrobex.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.DateCalculationActivity;
import com.ralrobex.calendar.activity.HolidayCalendarActivity;
import com.ralrobex.calendar.mychoosedate.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateCalculationTest {

	private DateCalculationActivity activity;

	/**
	 * The activity is kept in a field so repeated calls in one test share one screen; JUnit makes
	 * a new test instance for each test, so each test starts with a new activity.
	 */
	private <T> T page(int index) {
		activity = activity != null ? activity : Robolectric.buildActivity(DateCalculationActivity.class).setup().get();
		int[] tabs = {R.id.change_date, R.id.jiange_date, R.id.jisuan_date};
		activity.findViewById(tabs[index]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		@SuppressWarnings("unchecked")
		T f = (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mPager + ":" + index);
		return f;
	}

	/**
	 * The year wheel takes a raw item index, while month and day are given 1-based and shifted to
	 * the wheels' 0-based items.
	 */
	private static void wheels(View root, int yearId, int yearItem, int monthId, int month, int dayId, int day) {
		((WheelView) root.findViewById(yearId)).setCurrentItem(yearItem);
		((WheelView) root.findViewById(monthId)).setCurrentItem(month - 1);
		((WheelView) root.findViewById(dayId)).setCurrentItem(day - 1);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A solar date picked on the wheels shows its lunar date, and a lunar date its solar one. */
	@Test
	public void changeDateConvertsBothWays() {
		ChangeDateFragment f = page(0);
		View root = f.getView();
		root.findViewById(R.id.gongli_time).performClick();
		// The year item is the year minus the wheel's first year, currentYear - yearRange; with
		// currentYear 2025 and yearRange 10 the wheel starts at 2015 and 2024 is item 9.
		wheels(root, R.id.startYear, 2024 - (f.currentYear - f.yearRange), R.id.startMonth, 2, R.id.startDay, 10);
		root.findViewById(R.id.gongli_time).performClick();
		assertEquals("2024-02-10", text(root, R.id.start_plan_time_tv));
		assertEquals("2024年正月初一", text(root, R.id.end_plan_time_tv));

		root.findViewById(R.id.nongli_time).performClick();
		// The lunar year wheel is offset from lunarYear rather than currentYear.
		wheels(root, R.id.endYear, 2025 - (f.lunarYear - f.yearRange), R.id.endMonth, 8, R.id.endDay, 15);
		root.findViewById(R.id.nongli_time).performClick();
		assertEquals("2025年八月十五", text(root, R.id.end_plan_time_tv));
		// The solar date converted from a lunar one has no zero padding on the day, unlike the
		// solar date picked on the wheels above.
		assertEquals("2025-10-6", text(root, R.id.start_plan_time_tv));
	}

	/** Days and workdays between two picked dates; an end before the start is refused. */
	@Test
	public void spaceDateCountsDaysAndRefusesReversedDates() {
		SpaceDateFragment f = page(1);
		View root = f.getView();
		root.findViewById(R.id.gongli_time).performClick();
		wheels(root, R.id.startYear, 2024 - (f.currentYear - f.yearRange), R.id.startMonth, 3, R.id.startDay, 4);
		root.findViewById(R.id.gongli_time).performClick();
		root.findViewById(R.id.nongli_time).performClick();
		wheels(root, R.id.endYear, 2024 - (f.currentYear - f.yearRange), R.id.endMonth, 3, R.id.endDay, 11);
		root.findViewById(R.id.nongli_time).performClick();
		assertEquals("2024-03-11", text(root, R.id.end_plan_time_tv));
		// From 4 to 11 March 2024 the page counts 7 days, of which 5 are counted as workdays.
		assertEquals("7天", text(root, R.id.space_day_num));
		assertEquals("5个工作日", text(root, R.id.hold_day_num));

		root.findViewById(R.id.nongli_time).performClick();
		// An end of 1 March, before the start of 4 March, is refused: the day count shows 0天 and a
		// toast asks for a new choice.
		wheels(root, R.id.endYear, 2024 - (f.currentYear - f.yearRange), R.id.endMonth, 3, R.id.endDay, 1);
		root.findViewById(R.id.nongli_time).performClick();
		assertEquals("0天", text(root, R.id.space_day_num));
		assertEquals("结束日期不能早于开始日期，请重新选择", ShadowToast.getTextOfLatestToast());
	}

	/** The workday count skips the holidays of the region chosen in the settings, and only those days. */
	@Test
	public void spaceDateSkipsTheChosenRegionsHolidays() throws Exception {
		HolidayCalendarActivity holidays = Robolectric.buildActivity(HolidayCalendarActivity.class).setup().get();
		// The third region entry is chosen and confirmed with the right title button; the loop
		// waits up to about 30 s for the holiday screen to finish before the count is read.
		holidays.findViewById(R.id.holiday_item3).performClick();
		holidays.findViewById(R.id.tv_tab_right).performClick();
		for (int i = 0; i < 300 && !holidays.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		SpaceDateFragment f = page(1);
		View root = f.getView();
		// Each row is start month, start day, end month, end day and expected workdays, all in
		// 2016: 31 October to 4 November gives 3 and 11 to 15 January gives 4.
		int[][] ranges = {{10, 31, 11, 4, 3}, {1, 11, 1, 15, 4}};
		for (int[] r : ranges) {
			root.findViewById(R.id.gongli_time).performClick();
			wheels(root, R.id.startYear, 2016 - (f.currentYear - f.yearRange), R.id.startMonth, r[0], R.id.startDay, r[1]);
			root.findViewById(R.id.gongli_time).performClick();
			root.findViewById(R.id.nongli_time).performClick();
			wheels(root, R.id.endYear, 2016 - (f.currentYear - f.yearRange), R.id.endMonth, r[2], R.id.endDay, r[3]);
			root.findViewById(R.id.nongli_time).performClick();
			assertEquals(r[4] + "个工作日", text(root, R.id.hold_day_num));
		}
	}

	/**
	 * Depth-first search that returns the group directly holding a TextView with that text, not
	 * the TextView itself, so the click lands on that container; null when nothing matches.
	 */
	private static View labelled(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && label.equals(((TextView) child).getText().toString())) {
				return group;
			}
			if (child instanceof ViewGroup) {
				View found = labelled((ViewGroup) child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** N days after / before today, as the buttons say; more than 365 days is refused. */
	@Test
	public void calculationAddsOrSubtractsTypedDays() {
		CalculationDateFragment f = page(2);
		ViewGroup root = (ViewGroup) f.getView();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		EditText days = (EditText) root.findViewById(R.id.input_day_num);
		days.setText("10");
		labelled(root, "之后").performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 10);
		assertEquals(fmt.format(c.getTime()), text(root, R.id.end_date));
		labelled(root, "之前").performClick();
		// Subtracting 20 undoes the earlier 10 and goes 10 days further back, giving today minus
		// 10.
		c.add(Calendar.DAY_OF_MONTH, -20);
		assertEquals(fmt.format(c.getTime()), text(root, R.id.end_date));

		days.setText("400");
		// Typing more than 365 resets the field to 0, shows the limit toast and puts the end date
		// back to today.
		assertEquals("0", days.getText().toString());
		assertEquals("天数不能超过365天", ShadowToast.getTextOfLatestToast());
		assertEquals(fmt.format(Calendar.getInstance().getTime()), text(root, R.id.end_date));
	}

	/** Switching to lunar before the date wheels were ever opened keeps today as the start date. */
	@Test
	public void calculationKeepsTodayWhenSwitchedToLunar() {
		CalculationDateFragment f = page(2);
		ViewGroup root = (ViewGroup) f.getView();
		// The lunar choice is clicked before any date wheel has been opened; the end date must
		// still count from today.
		root.findViewById(R.id.nongli_choose).performClick();
		((EditText) root.findViewById(R.id.input_day_num)).setText("1");
		labelled(root, "之后").performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), text(root, R.id.end_date));
	}

	/** After the day field closes the open date wheels, one tap on the start date opens them again. */
	@Test
	public void calculationWheelsReopenWithOneTapAfterDayField() {
		CalculationDateFragment f = page(2);
		View root = f.getView();
		root.findViewById(R.id.gongli_time).performClick();
		// Tapping the day field closes the open wheels; the next single tap on the start date must
		// open them again.
		root.findViewById(R.id.input_day_num).performClick();
		assertEquals(View.GONE, root.findViewById(R.id.space_layout).getVisibility());
		root.findViewById(R.id.gongli_time).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.space_layout).getVisibility());
	}
}
