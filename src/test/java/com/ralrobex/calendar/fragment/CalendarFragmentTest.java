/*
 * Tests the calendar tab of the main screen end to end: the month grid with today and lunar dates,
 * the selected day's plan list, the history and weather cards, the delete menu for a phone
 * calendar event, and concurrent requests through the shared HTTP helper. openTab launches to the
 * main activity and keeps it in main, so later steps can read the activities it starts. tapDay and
 * shownMonth find day cells in the page the pager now shows. idleUntil, used for all waiting, is
 * public and static so other test classes call it too.
 */
package com.ralrobex.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.DetailHistoryActivity;
import com.ralrobex.calendar.activity.DetailPlanTest;
import com.ralrobex.calendar.activity.HistoryListActivity;
import com.ralrobex.calendar.activity.LaunchTest;
import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.activity.YearCalendarActivity;
import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.BaseApplication;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.MyDate;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

	/** Idles the main looper until done holds, at most 30 s. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// Each round advances the main looper by 100 ms of its clock and then sleeps 100 ms of
		// real time, so work on other threads can finish and post back; 300 rounds set the limit.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// done is checked after each idle, so a condition that already holds returns after the
			// first round.
			if (done.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private MainActivity main;

	private CalendarFragment openTab() throws Exception {
		main = LaunchTest.launchToMain();
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		return (CalendarFragment) main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
	}

	/**
	 * Returns the first cell whose day text equals the number; blank cells have a null day and
	 * never match, and a missing day fails the test.
	 */
	static int indexOfDay(CalendarAdapter adapter, int day) {
		List<MyDate> days = adapter.getDays();
		for (int i = 0; i < days.size(); i++) {
			if (String.valueOf(day).equals(days.get(i).getDay())) {
				return i;
			}
		}
		throw new AssertionError("no day " + day);
	}

	private static void tapDay(GridView grid, int day) {
		int pos = indexOfDay((CalendarAdapter) grid.getAdapter(), day);
		// The row view is built through the adapter's getView and passed along, so the fragment's
		// item-click listener receives a real view rather than null.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
	}

	static GridView shownMonth(CalendarFragment f) {
		// The pager reuses its grids cyclically, so monthPageIndex modulo the number of grids
		// picks the grid of the page now shown.
		return f.monthGrids.get(f.monthPageIndex % f.monthGrids.size());
	}

	/** The tab opens on this month with lunar dates and today selected; a tapped day shows its plans; paging goes to the next month. */
	@Test
	public void monthShowsTodayAndTappedDayPlans() throws Exception {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, today = now.get(Calendar.DAY_OF_MONTH);
		// The plan goes on a day other than today so tapping it changes the selection: day 10, or
		// 11 when today is the 10th.
		int other = today == 10 ? 11 : 10;
		CalendarInfo plan = new CalendarInfo();
		plan.setAccount("");
		plan.setTitle("牙医复诊");
		plan.setAll_day("1");
		plan.setIs_repeat("0");
		String date = String.format("%04d/%02d/%02d", year, month, other);
		plan.setStart_date(date);
		plan.setEnd_date(date);
		assertTrue(CalendarDao.getInstance(RuntimeEnvironment.getApplication()).insertCalendar(plan) > 0);

		final CalendarFragment f = openTab();
		View root = f.getView();
		assertEquals(year + "年" + month + "月", ((TextView) root.findViewById(R.id.tv_tab_center)).getText().toString());
		CalendarAdapter adapter = (CalendarAdapter) shownMonth(f).getAdapter();
		MyDate todayCell = adapter.getDays().get(indexOfDay(adapter, today));
		assertTrue(todayCell.getIsToday());
		assertEquals(today, f.selectedDay);
		for (MyDate d : adapter.getDays()) {
			// Every cell with a day number must carry a non-empty lunar text; cells with a null
			// day are the blank ones.
			assertTrue(d.getDay() == null || d.getNongli() != null && d.getNongli().length() > 0);
		}

		tapDay(shownMonth(f), other);
		final ListView plans = (ListView) root.findViewById(R.id.lv_plan);
		idleUntil(() -> plans.getAdapter().getCount() == 1);
		assertEquals("牙医复诊", ((CalendarInfo) plans.getAdapter().getItem(0)).getTitle());
		assertTrue(adapter.getDays().get(indexOfDay(adapter, other)).getIsSelected());
		// Checked on the same MyDate objects read before the tap: selecting the other day must
		// clear the flag on today's cell.
		assertFalse(todayCell.getIsSelected());

		f.monthPager.setCurrentItem(f.monthPageIndex + 1);
		shadowOf(Looper.getMainLooper()).idle();
		Calendar next = Calendar.getInstance();
		// The expected month is built from the 1st so adding a month never clamps a day such as
		// the 31st; from December it rolls to January of the next year.
		next.set(year, month - 1, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月",
				((TextView) root.findViewById(R.id.tv_tab_center)).getText().toString());
		MyDate first = ((CalendarAdapter) shownMonth(f).getAdapter()).getDays().get(indexOfDay((CalendarAdapter) shownMonth(f).getAdapter(), 1));
		// getMonth holds the month as plain digits without a leading zero, e.g. "3" for March.
		assertEquals(String.valueOf(next.get(Calendar.MONTH) + 1), first.getMonth());
	}

	/** Picking October in the year view and tapping the 1st loads that day's history; the list and the detail open from it. */
	@Test
	public void historyOfPickedDayOpensListAndDetail() throws Exception {
		final CalendarFragment f = openTab();
		View root = f.getView();
		// The title click only records the year screen's intent; its answer is fed back with
		// receiveResult, code 20001, this year and month 10.
		root.findViewById(R.id.tv_tab_center).performClick();
		Intent year = shadowOf(main).getNextStartedActivity();
		assertEquals(YearCalendarActivity.class.getName(), year.getComponent().getClassName());
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		shadowOf(main).receiveResult(year, 20001, new Intent().putExtra("year", thisYear).putExtra("month", 10));
		assertEquals(thisYear + "年10月", ((TextView) root.findViewById(R.id.tv_tab_center)).getText().toString());

		tapDay(shownMonth(f), 1);
		final View history = root.findViewById(R.id.layout_todayinhistory);
		idleUntil(() -> history.getVisibility() == View.VISIBLE);
		// The expected year and title are those of the first entry in the history reply for 1
		// October.
		assertEquals("1982", ((TextView) root.findViewById(R.id.tv_history_year1)).getText().toString());
		assertEquals("索尼推出第一台CD播放机", ((TextView) root.findViewById(R.id.tv_history_title1)).getText().toString());

		history.performClick();
		Intent listIntent = shadowOf(main).getNextStartedActivity();
		HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class, listIntent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_history);
		// The list reports five rows, written as four plus one; the row at position 4, the last,
		// is clicked and its detail screen checked.
		assertEquals(4 + 1, rows.getAdapter().getCount());
		rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(DetailHistoryActivity.class, detailIntent).setup().get();
		assertEquals("中华人民共和国成立", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("1949年10月1日", ((TextView) detail.findViewById(R.id.tv_date)).getText().toString());
	}

	/** The weather card shows the located city's forecast; an unknown city is reported and a later day tap still works. */
	@Test
	public void weatherCardShowsLocatedCity() throws Exception {
		BaseApplication.cityWeather = null; // the app keeps the last forecast in a static; other tests' runs leave one
		// An unknown city code must end in the weather error toast with the weather layout left
		// GONE.
		SharedPreferencesUtil.setLocateCityCode("000000000");
		CalendarFragment f = openTab();
		final View root = f.getView();
		String error = RuntimeEnvironment.getApplication().getString(R.string.error_for_weather_data);
		idleUntil(() -> ShadowToast.showedToast(error));
		assertEquals(View.GONE, root.findViewById(R.id.layout_weather).getVisibility());

		SharedPreferencesUtil.setLocateCityCode("101020100");
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Tapping another day and then today again makes the second tap a change of selection,
		// after which the forecast for the new city code must show; on the 1st the other day is
		// the 2nd.
		tapDay(shownMonth(f), today == 1 ? 2 : today - 1);
		tapDay(shownMonth(f), today);
		idleUntil(() -> root.findViewById(R.id.layout_weather).getVisibility() == View.VISIBLE);
		assertEquals("上海", ((TextView) root.findViewById(R.id.weather_city)).getText().toString());
		assertEquals("7℃ ~ 13℃", ((TextView) root.findViewById(R.id.weather_sxd)).getText().toString());
	}

	/** A long press on today's phone calendar event, which the phone won't delete: the failure is told and the progress ends. */
	@Test
	public void systemEventThePhoneKeepsIsNotReportedDeleted() throws Exception {
		final CalendarFragment f = openTab();
		// The phone event is created after the tab is open, and today's cell is then tapped so the
		// plan list is loaded again and holds it as its single row.
		DetailPlanTest.readOnlySystemEvent("同事生日", DateUtil.getNowDate());
		tapDay(shownMonth(f), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		final ListView plans = (ListView) f.getView().findViewById(R.id.lv_plan);
		idleUntil(() -> plans.getAdapter().getCount() == 1);
		// The long-click listener is called directly with a null view at position 0, the only row,
		// and the dialog's entry is then clicked by its text.
		plans.getOnItemLongClickListener().onItemLongClick(plans, null, 0, 0);
		assertTrue(DetailPlanTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除日程"));
		DetailPlanTest.assertDeleteFailedShown();
	}

	/** Requests sent together, each on a new connection as at the start, reach their own hosts and get their own routes' replies. */
	@Test
	public void requestsSentTogetherKeepTheirHosts() throws Exception {
		StubServer.start();
		final List<String> replies = new ArrayList<String>();
		// Twenty requests alternate between two hosts: even indexes ask the history route, whose
		// reply must contain "list", odd ones the horoscope route, whose reply must contain status
		// ok.
		for (int i = 0; i < 20; i++) {
			String url = i % 2 == 0 ? "http://api.calendar-app.example/History/select?time=0"
					: "http://horoscope.calendar-app.example/api/?consName=aries&type=today";
			final String route = i % 2 == 0 ? "\"list\"" : "\"status\":\"ok\"";
			AsyncHttpHelper.getRequestNoParams(url, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String body) {
					// A reply from the wrong route is recorded as its body and a failure as status
					// and body, so the closing loop shows what arrived instead of "ok".
					replies.add(body.contains(route) ? "ok" : body);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
					replies.add(statusCode + " " + body);
				}
			});
		}
		// Waits until all twenty callbacks have reported, whichever way they ended.
		idleUntil(() -> replies.size() == 20);
		for (String reply : replies) {
			assertEquals("ok", reply);
		}
	}
}
