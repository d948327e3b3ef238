/*
 * Exercises the person tab's settings screens from a launched MainActivity: the week-start and
 * notification toggles, the lunar switch, the holiday region, sync and logout. personTab clicks
 * tab index 4 and flushes the looper. open clicks a row, checks which activity that click started
 * and builds that activity from the captured intent. Each preference change is checked through
 * SharedPreferencesUtil, and logout is checked both on the settings screen and in the main
 * screen's person views.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The main screen on its person tab. */
	static MainActivity personTab() throws Exception {
		MainActivity main = LaunchTest.launchToMain();
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
		// Idling lets the click on tab index 4 take effect before callers look up rows on that
		// tab.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Fails the test if the row starts a different screen. getNextStartedActivity removes the
	 * intent it returns, so each call sees only the activity its own click started.
	 */
	static <T extends android.app.Activity> T open(MainActivity main, int row, Class<T> screen) {
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void weekStartLunarAndHolidayAreaAreSaved() throws Exception {
		MainActivity main = personTab();
		SettingActivity setting = open(main, R.id.rel_setting, SettingActivity.class);
		// The current value is read before the toggle, so the test passes whichever week start an
		// earlier run saved.
		boolean sunday = SharedPreferencesUtil.getSundayOrMonday();
		((ToggleButton) setting.findViewById(R.id.mTogBtn)).performClick();
		assertEquals(!sunday, SharedPreferencesUtil.getSundayOrMonday());
		// The toggle is also expected to set result code 200 on the settings screen.
		assertEquals(200, shadowOf(setting).getResultCode());
		// the notification switch shows the week in the notification bar, and takes it away
		NotificationManager bar = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
		ToggleButton notification = (ToggleButton) setting.findViewById(R.id.cb_notification);
		// Switching on only when it is off means the later click always turns it off, whatever
		// state the preference started in.
		if (!notification.isChecked()) {
			notification.performClick();
		}
		// Notification id 166565643 is polled both when it is posted and when it is removed,
		// because either may happen asynchronously.
		RegisterTest.waitUntil(() -> shadowOf(bar).getNotification(166565643) != null);
		notification.performClick();
		RegisterTest.waitUntil(() -> shadowOf(bar).getNotification(166565643) == null);
		assertFalse(SharedPreferencesUtil.getNotification());

		PersonalCalendarActivity personal = open(main, R.id.rel_personal_calendar, PersonalCalendarActivity.class);
		ToggleButton lunar = (ToggleButton) personal.findViewById(R.id.tog_lunarSolarTerm);
		boolean wasLunar = lunar.isChecked();
		lunar.performClick();
		// The right tab button saves and closes the screen. Idling processes the finish before the
		// preference and isFinishing are checked.
		personal.findViewById(R.id.tv_tab_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(!wasLunar, SharedPreferencesUtil.getLunar());
		assertTrue(personal.isFinishing());

		PersonalCalendarActivity again = open(main, R.id.rel_personal_calendar, PersonalCalendarActivity.class);
		again.findViewById(R.id.holiday_calendar).performClick();
		Intent holidayIntent = shadowOf(again).getNextStartedActivity();
		HolidayCalendarActivity holiday = Robolectric.buildActivity(HolidayCalendarActivity.class, holidayIntent).setup().get();
		holiday.findViewById(R.id.holiday_item2).performClick();
		holiday.findViewById(R.id.tv_tab_right).performClick();
		RegisterTest.waitUntil(holiday::isFinishing);
		// Choosing holiday_item2 stores holiday type "1".
		assertEquals("1", SharedPreferencesUtil.getHolidayType());
		// The holiday screen's result is handed back by hand, so the personal calendar screen
		// updates its area label to region_xianggang.
		shadowOf(again).receiveResult(holidayIntent, shadowOf(holiday).getResultCode(), null);
		assertEquals(again.getString(R.string.region_xianggang),
				((TextView) again.findViewById(R.id.text_area)).getText().toString());
	}

	@Test
	public void syncNeedsLoginAndLogoutClearsUser() throws Exception {
		// Built directly while no user is logged in, so sync has to be refused with the login
		// toast.
		SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
		loggedOut.findViewById(R.id.rel_system_sync).performClick();
		assertEquals(loggedOut.getString(R.string.tongbu_after_login), ShadowToast.getTextOfLatestToast());

		MainActivity main = personTab();
		// Only the uid is kept; it tags the event inserted below, so the logout cleanup can be
		// checked for this user.
		String uid = RegisterTest.registerAccount("13800000601", "abc123").uid;
		TextView name = (TextView) main.findViewById(R.id.person_name);

		SettingActivity setting = open(main, R.id.rel_setting, SettingActivity.class);
		setting.findViewById(R.id.rel_system_sync).performClick();
		// Sync finishes asynchronously, so the test waits until the completion toast text appears.
		RegisterTest.waitUntil(() -> setting.getString(R.string.complite_tongbu).equals(ShadowToast.getTextOfLatestToast()));

		CalendarDao dao = CalendarDao.getInstance(main);
		CalendarInfo event = new CalendarInfo();
		event.setAccount(uid);
		event.setTitle("体检");
		event.setStart_date("2026-12-20");
		event.setEnd_date("2026-12-20");
		// The event is written for the user directly through the DAO, so logout has local data to
		// remove.
		dao.insertCalendar(event);
		assertEquals(1, dao.queryAllEventsForUser(uid).size());
		setting.findViewById(R.id.exit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(setting.isFinishing());
		// Logout clears the stored uid and account, resets the person name to the login prompt,
		// shows text_jifen and leaves mb_status other than "true".
		assertEquals("", SharedPreferencesUtil.getString2("user.uid", ""));
		assertEquals("", SharedPreferencesUtil.getString2("user.account", ""));
		assertEquals(main.getString(R.string.login_please), name.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.text_jifen).getVisibility());
		assertFalse("true".equals(SharedPreferencesUtil.getString2("mb_status", "")));
		// Removal of the user's events is polled, since it may finish after the screen has closed.
		RegisterTest.waitUntil(() -> dao.queryAllEventsForUser(uid).isEmpty());
	}
}
