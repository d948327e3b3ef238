/*
 * Builds both home-screen widgets through Robolectric's shadow AppWidgetManager and inspects the
 * inflated views. It checks the date texts, the count of numbered day cells, and which cells show
 * the plan mark once plans are stored.
 */
package com.ralrobex.calendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetsTest {

	/**
	 * Counts views in the tree that have the id and non-empty text, casting each match to
	 * TextView; cells with empty text add nothing.
	 */
	private static int count(View v, int id) {
		int n = v.getId() == id && ((TextView) v).getText().length() > 0 ? 1 : 0;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				n += count(((ViewGroup) v).getChildAt(i), id);
			}
		}
		return n;
	}

	/** Day numbers of the cells whose plan mark shows. */
	private static void marked(View v, List<String> days) {
		// The day number is read from the tv_yanglitoday sibling under the mark's parent, and days
		// are collected in tree order.
		if (v.getId() == R.id.iv_point && v.getVisibility() == View.VISIBLE) {
			days.add(((TextView) ((View) v.getParent()).findViewById(R.id.tv_yanglitoday)).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				marked(((ViewGroup) v).getChildAt(i), days);
			}
		}
	}

	/** Both home-screen widgets build their views on update: the month grid with one numbered cell per day, the plan list with today's date. */
	@Test
	public void widgetsShowThisMonthAndToday() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		Calendar now = Calendar.getInstance();
		// Zero-padded month and day, for example 03 and 05 on March 5.
		String mm = String.format("%02d", now.get(Calendar.MONTH) + 1), dd = String.format("%02d", now.get(Calendar.DAY_OF_MONTH));

		int month = widgets.createWidget(MonthCalendarWidget.class, R.layout.widget_calender);
		View monthView = widgets.getViewFor(month);
		assertEquals(now.get(Calendar.YEAR) + "-" + mm + "-" + dd,
				((TextView) monthView.findViewById(R.id.iv_date)).getText().toString());
		// One non-empty day cell per day of the month, such as 28 in February 2025.
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), count(monthView, R.id.tv_yanglitoday));

		int plans = widgets.createWidget(PlanListWidget.class, R.layout.widget_plan);
		View planView = widgets.getViewFor(plans);
		// The plan widget shows only MM-dd here, with the year in its own field.
		assertEquals(mm + "-" + dd, ((TextView) planView.findViewById(R.id.iv_date)).getText().toString());
		assertTrue(((TextView) planView.findViewById(R.id.iv_year)).getText().toString().startsWith(now.get(Calendar.YEAR) + ""));
	}

	/** With plans on the 10th and the 20th, the month widget marks those two days and no other. */
	@Test
	public void monthWidgetMarksDaysWithPlans() {
		Calendar now = Calendar.getInstance();
		for (int day : new int[] {10, 20}) {
			CalendarInfo plan = new CalendarInfo();
			plan.setAccount("");
			plan.setTitle("复诊" + day);
			plan.setAll_day("1");
			plan.setIs_repeat("0");
			// All-day plans on the 10th and 20th of the current month, as yyyy/MM/dd.
			String date = String.format("%04d/%02d/%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, day);
			plan.setStart_date(date);
			plan.setEnd_date(date);
			// A positive return is taken as a stored row.
			assertTrue(CalendarDao.getInstance(RuntimeEnvironment.getApplication()).insertCalendar(plan) > 0);
		}
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		List<String> days = new ArrayList<String>();
		marked(widgets.getViewFor(widgets.createWidget(MonthCalendarWidget.class, R.layout.widget_calender)), days);
		// Order follows view-tree order, so 10 comes before 20, and any other marked day fails the
		// match.
		assertEquals(Arrays.asList("10", "20"), days);
	}
}
