/*
 * Tests the subscription tab, the fourth tab of the main screen, which shows a web page served by
 * the stub server. The tests fetch that page themselves over HTTP, pick a link by its text and
 * hand it to the web view's client as a tap would. They then follow the effects: the mall screen
 * that opens, the event stored in the database, its alarm and the day marked in the calendar tab.
 * Whether PointTaskTest.login ran decides which address the tab loads and whether the login prompt
 * shows.
 */
package com.ralrobex.calendar.fragment;

import static com.ralrobex.calendar.activity.PointTaskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.activity.LaunchTest;
import com.ralrobex.calendar.activity.LoginActivity;
import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.activity.MallActivity;
import com.ralrobex.calendar.activity.PointTaskTest;
import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.model.Dingyue;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.ApkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DingYueTest {

	private static DingYueActivity openTab(MainActivity main) {
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		// Tab index 3 is the subscription tab; after the click and an idle, the fragment under the
		// current tab tag is returned.
		tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (DingYueActivity) main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
	}

	/** The page as a browser gets it from the stub. */
	public static String fetch(String url) throws Exception {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter makes next return the whole stream as one token, and the try block
			// closes the scanner with its stream.
			return in.useDelimiter("\\A").next();
		}
	}

	/** The address of the page's link with that text, as the browser reads it. */
	public static String link(String page, String text) {
		// The text goes into the pattern unescaped, so it must hold no regex metacharacters; &amp;
		// in the address is turned back into & as a browser would read it.
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(page);
		assertTrue(text, m.find());
		return m.group(1).replace("&amp;", "&");
	}

	@Test
	public void subscribingOnThePageListsTheEventWithItsReminder() throws Exception {
		PointTaskTest.login();
		MainActivity main = LaunchTest.launchToMain();
		DingYueActivity tab = openTab(main);
		tab.getView().findViewById(R.id.text_dingyue).performClick();
		String title = "世界读书日";
		// The web view's shadow only records the address it was asked to load, so the page is
		// fetched from that address by the test.
		String page = fetch(shadowOf(tab.webView).getLastLoadedUrl());

		// The web view hands the tapped link to the app, which opens it in the mall screen.
		shadowOf(tab.webView).getWebViewClient().shouldOverrideUrlLoading(tab.webView, link(page, title));
		Intent open = shadowOf(main).getNextStartedActivity();
		// Only create is run, which is enough for the mall screen to have put its web view as the
		// first child of ll_webcontent.
		MallActivity mall = Robolectric.buildActivity(MallActivity.class, open).create().get();
		WebView web = (WebView) ((ViewGroup) mall.findViewById(R.id.ll_webcontent)).getChildAt(0);
		// The same address is fetched twice: the first reply must contain 订阅成功 and the second 已订阅.
		assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("订阅成功"));
		assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("已订阅"));
		page = fetch(shadowOf(tab.webView).getLastLoadedUrl());
		// Only the text before the first </ul> is searched, so the title must appear as an item of
		// the page's first list.
		assertTrue(page.substring(0, page.indexOf("</ul>")).contains("<li>" + title + "</li>"));

		// Leaving the tab fetches the new event into the app's calendar, and it reminds 15 minutes ahead.
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildTabViewAt(0).performClick();
		waitFor(() -> PcDatabaseHelper.getInstance().getDingyueDao().queryForAll().size() == 1);
		Dingyue stored = PcDatabaseHelper.getInstance().getDingyueDao().queryForAll().get(0);
		assertEquals(title, stored.getTitle());
		// start_time is stored in seconds and turned into milliseconds; the format uses the
		// default time zone.
		long start = Long.parseLong(stored.getStart_time()) * 1000L;
		assertEquals("04-23 09:00", new SimpleDateFormat("MM-dd HH:mm").format(start));

		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		boolean reminds = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Any scheduled alarm at exactly 15 minutes before the start passes, that is start
			// minus 900000 ms.
			reminds |= alarm.getTriggerAtMs() == start - 15 * 60 * 1000L;
		}
		assertTrue(reminds);

		// The calendar tab, turned to that month in the year view, marks the day (once the app has reloaded its list).
		waitFor(() -> BaseApplication.calendarInfos.stream().anyMatch(c -> title.equals(c.getTitle())));
		CalendarFragment calendar = (CalendarFragment) main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
		calendar.getView().findViewById(R.id.tv_tab_center).performClick();
		Intent year = shadowOf(main).getNextStartedActivity();
		// The year is read from the stored start, so the test follows whatever year the stub gives
		// the event.
		int y = Integer.parseInt(new SimpleDateFormat("yyyy").format(start));
		shadowOf(main).receiveResult(year, 20001, new Intent().putExtra("year", y).putExtra("month", 4));
		CalendarAdapter april = (CalendarAdapter) CalendarFragmentTest.shownMonth(calendar).getAdapter();
		waitFor(() -> april.getDays().get(CalendarFragmentTest.indexOfDay(april, 23)).getIsPlan());
		// The 22nd must stay unmarked, so the mark is tied to the event's own day and not spread
		// over the month.
		assertFalse(april.getDays().get(CalendarFragmentTest.indexOfDay(april, 22)).getIsPlan());
	}

	@Test
	public void subscribedTabLoadsTheUsersPage() throws Exception {
		String uid = PointTaskTest.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DingYueActivity tab = openTab(main);
		// With a login the not-logged-in layout is hidden and the page address ends with the user
		// id login returned.
		assertEquals(View.GONE, tab.notLoginLayout.getVisibility());
		tab.getView().findViewById(R.id.text_dingyue).performClick();
		assertEquals("http://api.example/Subscribe/index_next_2/uid/" + uid, shadowOf(tab.webView).getLastLoadedUrl());
	}

	@Test
	public void withoutLoginTheTabAsksForLogin() throws Exception {
		StubServer.start();
		// Stores the installed version name under lastVersionName before MainActivity is built,
		// with no login made.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("lastVersionName", ApkUtils.getVersionName(RuntimeEnvironment.getApplication())).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DingYueActivity tab = openTab(main);
		assertEquals(View.VISIBLE, tab.notLoginLayout.getVisibility());
		tab.getView().findViewById(R.id.text_dingyue).performClick();
		// Without a login the address ends in uid 1, and the tv_notlogin link must start
		// LoginActivity.
		assertEquals("http://api.example/Subscribe/index_next_2/uid/1", shadowOf(tab.webView).getLastLoadedUrl());
		tab.getView().findViewById(R.id.tv_notlogin).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
