/*
 * Tests saving a new plan from the add screen in four cases: stored locally when no uid is set,
 * uploaded to the stub server when one is, refused for bad titles, and with a custom reminder
 * whose alarm and notification are then checked. Helpers build the screen, type a title and tap
 * save. idleUntil pumps the main looper while background work runs, and find reads the saved row
 * back through CalendarDao. forgetLastTap runs before each test here and is reused by other test
 * classes.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.mychoosedate.WheelView;
import com.ralrobex.calendar.service.RemindReceiver;
import com.ralrobex.calendar.stub.PlanEndpoints;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.widget.AllDayPicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AddPlanTest {

	/** UIUtils.isFastClick keeps the last tap in a static field; a tap from an earlier test must not count. */
	@Before
	public void forgetLastTap() throws Exception {
		// The field is static, so the reflective write passes null as the target object.
		java.lang.reflect.Field last = com.ralrobex.calendar.util.UIUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
	}

	/**
	 * Polls up to 300 times with a 100 ms sleep between rounds, about 30 s in all. The sleep gives
	 * background threads, such as stub-server calls, time to post their results. On timeout it
	 * returns quietly, so callers assert afterwards.
	 */
	static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	/**
	 * Taps save without waiting; callers that need the outcome wait on isFinishing themselves.
	 */
	private static AddPlanActivity addPlan(String title) {
		AddPlanActivity activity = Robolectric.buildActivity(AddPlanActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.plan_content_tv)).setText(title);
		activity.findViewById(R.id.tv_tab_right).performClick();
		return activity;
	}

	/** The calendar tab's "+" opens the add screen, where the title is typed. */
	static AddPlanActivity addFromCalendarTab(MainActivity main, String title) {
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		// Finds the current tab's fragment by its tag and taps that fragment's own "+" view.
		main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView().findViewById(R.id.tv_tab_right).performClick();
		// Building the activity from the started intent gives the add screen the extras the
		// calendar tab put on it.
		AddPlanActivity add = Robolectric.buildActivity(AddPlanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.plan_content_tv)).setText(title);
		return add;
	}

	/**
	 * Returns the first row of this uid with the given title, or null when none matches.
	 */
	static CalendarInfo find(String uid, String title) {
		List<CalendarInfo> rows = CalendarDao.getInstance(RuntimeEnvironment.getApplication()).queryUserEvents(uid, 1);
		for (CalendarInfo info : rows) {
			if (title.equals(info.getTitle())) {
				return info;
			}
		}
		return null;
	}

	@Test
	public void addWithoutLoginSavesLocalRow() throws Exception {
		final AddPlanActivity activity = addPlan("看牙医");
		// Saving finishes the screen once it is done, possibly after background work, so the test
		// waits for that.
		idleUntil(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
		CalendarInfo row = find("", "看牙医");
		// When no user is logged in, the test expects all_day and remind to stay "0" and add_id to
		// stay "-1". The logged-in case below expects a different add_id.
		assertEquals("0", row.getAll_day());
		assertEquals("0", row.getRemind());
		assertEquals("-1", row.getAdd_id());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addWhenLoggedInUploadsToServer() throws Exception {
		StubServer.start();
		// With a uid stored, the save takes the logged-in path.
		SharedPreferencesUtil.setString2("user.uid", "u-add");
		final AddPlanActivity activity = addPlan("周会");
		idleUntil(() -> activity.isFinishing());
		CalendarInfo row = find("u-add", "周会");
		assertNotEquals("-1", row.getAdd_id());
		// The stub keeps uploaded plans by uid and then by add_id, so the local add_id must be the
		// server's key.
		JSONObject stored = PlanEndpoints.plans.get("u-add").get(row.getAdd_id());
		assertEquals("周会", stored.getString("title"));
		assertEquals(row.getStart_date(), stored.getString("start_date"));
	}

	@Test
	public void badTitlesAreRefused() throws Exception {
		// A title of only spaces is refused at once with a toast, so no waiting is needed.
		AddPlanActivity activity = addPlan("   ");
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.plan_content_tv)).setText("一二三四五六七八九十一二三四五六七八九");
		// The second tap comes right after the first, so the tap time is cleared again; otherwise
		// the fast-tap guard could drop it.
		forgetLastTap();
		activity.findViewById(R.id.tv_tab_right).performClick();
		assertEquals("标题不能超过18个字", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals(null, find("", "一二三四五六七八九十一二三四五六七八九"));
	}

	/** From the calendar tab's "+": a plan a year ahead with the custom reminder set to 31 minutes gets its alarm, which notifies. */
	@Test
	public void customReminderOfNewPlanIsArmedAndNotifies() throws Exception {
		final AddPlanActivity add = addFromCalendarTab(LaunchTest.launchToMain(), "续签合同");

		// Opens the date popup; the year wheel is the picker's first child, and moving it one item
		// ahead puts the start a year out, so the reminder time lies in the future.
		add.findViewById(R.id.ll_date_not_allday).performClick();
		WheelView year = (WheelView) ((AllDayPicker) add.datePopup.getContentView()
				.findViewById(R.id.wv_alldaypicker_allday)).getChildAt(0);
		year.setCurrentItem(year.getCurrentItem() + 1);
		add.datePopup.dismiss();

		add.findViewById(R.id.remind_relativelayout).performClick();
		Dialog choices = ShadowDialog.getLatestDialog();
		// The fifth entry of the reminder list opens the custom picker as a second dialog.
		choices.findViewById(R.id.search_user_list_item5).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Idles so the picker is laid out and its wheel has a height to measure.
		shadowOf(Looper.getMainLooper()).idle();
		View minutes = picker.findViewById(R.id.rl_pickerview).findViewById(R.id.variable_pv1);
		// The drag distance is derived from the wheel's height, and the drag starts at its
		// vertical middle. For example, a 150 px wheel gives 150/5/3 = 10, times 2.8 times 0.7,
		// which is 19.6 px.
		float step = minutes.getHeight() / 5f / 3f * 2.8f * 0.7f, y = minutes.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down, move and up events share down time t and are 50 ms apart; the finger moves up by
		// one step and lifts where it stopped.
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - step, 0));
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - step, 0));
		final TextView summary = (TextView) picker.findViewById(R.id.tv_time);
		// The wheel may settle over several looper turns, so the test waits for the summary text
		// to show 31.
		idleUntil(() -> summary.getText().toString().contains("31"));
		picker.cancel();
		choices.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Both dialogs are cancelled before this check; the add screen's reminder row must still
		// show the chosen 31 minutes.
		assertEquals("提前31分钟提醒", ((TextView) add.findViewById(R.id.tv_remind_time)).getText().toString());

		add.findViewById(R.id.tv_tab_right).performClick();
		idleUntil(() -> add.isFinishing());
		CalendarInfo row = find("", "续签合同");
		// The stored date and time are joined and parsed back to epoch milliseconds; Locale.US
		// keeps the digits parseable in any default locale.
		long start = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).parse(row.getStart_date() + " " + row.getStart_time()).getTime();
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// The alarm for this plan is the one whose PendingIntent request code equals the row
			// id.
			if (shadowOf(a.operation).getRequestCode() == row.getId()) {
				alarm = a;
			}
		}
		// 31 × 60 × 1000 = 1,860,000 ms, so a plan that starts at 09:00 must trigger at 08:29.
		assertEquals(start - 31 * 60 * 1000L, alarm.getTriggerAtMs());

		// Robolectric never fires alarms, so the receiver is called with the intent the alarm
		// would deliver.
		new RemindReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		// The notification is looked up by the row id.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(row.getId());
		// The notification's RemoteViews are inflated so the title view can be read.
		View content = shown.contentView.apply(app, null);
		assertEquals("续签合同", ((TextView) content.findViewById(R.id.title)).getText().toString());
	}
}
