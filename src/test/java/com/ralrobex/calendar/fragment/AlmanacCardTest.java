/*
 * Drives the calendar tab of the main screen against the stub server and checks the almanac card's
 * texts and the detail activity it launches. A day is chosen by feeding the year view's answer
 * straight to the activity and clicking that day's cell in the grid. The card's visibility is
 * polled by idling the main looper with real sleeps in between, because it does not change as soon
 * as the day is clicked.
 */
package com.ralrobex.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.DetaiHuangLiActivity;
import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The calendar tab's almanac card (黄历) and the detail screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacCardTest {

	/**
	 * Polls up to 300 times, 100 ms apart (about 30 s), idling the main looper each round; the
	 * closing assert fails the test if the view never became visible.
	 */
	private static void idleUntilVisible(View view) throws InterruptedException {
		for (int i = 0; i < 300 && view.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Picks year and month in the year view (the title opens it), then taps the day in the month grid. */
	private static void showDay(MainActivity main, CalendarFragment calendar, int year, int month, String day) {
		// The title click only records the started activity and no year screen runs, so its answer
		// is injected with receiveResult, result code 20001 and the year and month extras.
		calendar.getView().findViewById(R.id.tv_tab_center).performClick();
		ShadowActivity.IntentForResult yearView = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(yearView);
		shadowOf(main).receiveResult(yearView.intent, 20001, new Intent().putExtra("year", year).putExtra("month", month));
		shadowOf(Looper.getMainLooper()).idle();
		// monthGrids is indexed by monthPageIndex modulo 3, giving the grid of the page now shown
		// after the month change.
		GridView grid = calendar.monthGrids.get(calendar.monthPageIndex % 3);
		CalendarAdapter days = (CalendarAdapter) grid.getAdapter();
		int position = 0;
		// Scans the adapter's cells for the given day text, so blank leading cells are skipped and
		// position ends as the cell index passed to performItemClick.
		while (!day.equals(days.getDays().get(position).getDay())) {
			position++;
		}
		grid.performItemClick(null, position, position);
	}

	private static MainActivity calendarTab() throws Exception {
		// The stub server is started before the activity is built, so the tab's first requests
		// already have something to answer them.
		StubServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static CalendarFragment calendarOf(MainActivity main) {
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		return (CalendarFragment) main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
	}

	@Test
	public void chosenDayShowsYiJiAndOpensDetail() throws Exception {
		MainActivity main = calendarTab();
		CalendarFragment calendar = calendarOf(main);
		View root = calendar.getView();

		// 2024-02-10: 甲辰日 in 寅月, so a 满日
		showDay(main, calendar, 2024, 2, "10");
		View card = root.findViewById(R.id.layout_huangli);
		idleUntilVisible(card);
		// Each entry in the card's lists is followed by a space, while the detail screen's tv_yi
		// text has no trailing space.
		assertEquals("祭祀 祈福 开市 交易 立券 纳财 ", text(root, R.id.textview_yi));
		assertEquals("栽种 安葬 求医 移徙 ", text(root, R.id.textview_ji));
		assertEquals("【甲辰龙年】正月 初一", text(root, R.id.textview_year));

		card.performClick();
		Intent detailIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetaiHuangLiActivity.class.getName(), detailIntent.getComponent().getClassName());
		DetaiHuangLiActivity detail = Robolectric.buildActivity(DetaiHuangLiActivity.class, detailIntent).setup().get();
		View d = detail.getWindow().getDecorView();
		assertEquals("2024年02月", text(d, R.id.tv_tab_center));
		assertEquals("甲辰年  正月初一", text(d, R.id.tv_yinli));
		assertEquals("祭祀 祈福 开市 交易 立券 纳财", text(d, R.id.tv_yi));
		assertEquals("冲狗煞南", text(d, R.id.tv_chongsha));
		assertEquals("甲不开仓财物耗散 辰不哭泣必主重丧", text(d, R.id.tv_baiji));
		assertEquals("覆灯火", text(d, R.id.tv_wuxing));
	}

	@Test
	public void dayOutsideAlmanacYearsHidesCard() throws Exception {
		MainActivity main = calendarTab();
		CalendarFragment calendar = calendarOf(main);
		View card = calendar.getView().findViewById(R.id.layout_huangli);
		showDay(main, calendar, 2024, 2, "10");
		idleUntilVisible(card);
		// the almanac covers 2004-2024 only: a 2026 day hides the card
		showDay(main, calendar, 2026, 3, "10");
		// Polls the other way, until the card stops being VISIBLE, and then expects GONE rather
		// than INVISIBLE.
		for (int i = 0; i < 300 && card.getVisibility() == View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(View.GONE, card.getVisibility());
	}
}
