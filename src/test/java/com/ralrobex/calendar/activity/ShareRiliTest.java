/*
 * Covers shared events in a team: adding them, deleting them, ticking them into the personal plan
 * list, and reminders that schedule an alarm, ring through RemindReceiverForShare and are
 * cancelled on delete. setUp starts StubServer and logs in 501, and helpers from
 * ShareCalendarTeamTest create teams and make direct requests. addFromTeamCalendar reaches the add
 * screen as a user would: the main screen's share tab, then the team's row, then its calendar.
 * mainLoggedIn prepares preferences before MainActivity is launched. Results are checked on the
 * server, in ShareEventDao, in PlanListFragment.allPlans, and in the shadow alarm and notification
 * managers.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.call;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.open;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.team;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.ShareEventDao;
import com.ralrobex.calendar.fragment.PlanListFragment;
import com.ralrobex.calendar.fragment.ShareCalendarFragmentTest;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.pullrefresh.PullToRefreshListView;
import com.ralrobex.calendar.service.RemindReceiverForShare;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.ApkUtils;
import com.ralrobex.calendar.widget.PickerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareRiliTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShareCalendarTeamTest.login("501");
	}

	@Test
	public void addingASharedEventSendsItAndStoresItLocally() throws Exception {
		ShareCalendarTeam team = team(call("team/add?uid=501&name=Family&brief=home"));
		final AddShareRiliActivity add = open(AddShareRiliActivity.class, team);
		// The add screen starts with the reminder text 提前10分钟.
		assertEquals("提前10分钟", ((TextView) add.findViewById(R.id.tv_remind_time)).getText().toString());
		// an empty title is refused before any request
		add.findViewById(R.id.tv_tab_right).performClick();
		// No wait is used here: with an empty title the screen has to remain open right after the
		// click.
		assertFalse(add.isFinishing());

		((EditText) add.findViewById(R.id.plan_content_tv)).setText("Dinner");
		add.findViewById(R.id.tv_tab_right).performClick();
		waitFor(() -> add.isFinishing());
		assertTrue(add.isFinishing());

		// The server copy and the local copy have to agree on title and eid, so the local row
		// carries the eid the server assigned.
		JSONArray onServer = call("event/list?uid=501&gid=" + team.getGid()).getJSONArray("data");
		assertEquals(1, onServer.length());
		assertEquals("Dinner", onServer.getJSONObject(0).getString("title"));
		ArrayList<ShareEvent> local = ShareEventDao.getInstance(add).queryShareEvents("501", "501", team.getGid());
		assertEquals(1, local.size());
		assertEquals("Dinner", local.get(0).getTitle());
		assertEquals(onServer.getJSONObject(0).getString("eid"), local.get(0).getEid());
	}

	@Test
	public void deletingASharedEventMarksItOnServerAndLocally() throws Exception {
		ShareCalendarTeam team = team(call("team/add?uid=501&name=Gym&brief=sport"));
		// Start is now and end is one hour later (3600000 ms); the date strings are fixed and
		// separate from these times.
		long now = System.currentTimeMillis();
		org.json.JSONObject posted = new org.json.JSONObject().put("title", "Run").put("uid", "501")
				.put("start_time", String.valueOf(now)).put("end_time", String.valueOf(now + 3600000))
				.put("is_day", "0").put("start_date", "2026/12/16 09:00").put("end_date", "2026/12/16 10:00");
		// The event is added on the server directly, inserted locally for 501 and read back from
		// the DAO, so the detail screen gets the stored row.
		org.json.JSONObject added = call("event/add?uid=501&gid=" + team.getGid() + "&event="
				+ java.net.URLEncoder.encode(posted.toString(), "UTF-8")).getJSONObject("data");
		ShareEvent event = new com.google.gson.Gson().fromJson(added.toString(), ShareEvent.class);
		ShareEventDao.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).insert(event, "501");
		event = ShareEventDao.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
				.queryShareEvents("501", "501", team.getGid()).get(0);

		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				DetailShareRiliActivity.class);
		intent.putExtra("team", team);
		intent.putExtra("eventInfo", event);
		final DetailShareRiliActivity detail = org.robolectric.Robolectric.buildActivity(DetailShareRiliActivity.class, intent)
				.setup().get();
		// a custom reminder for the timed event: its minute wheel turned from 30 to 31
		detail.findViewById(R.id.rl_remind).performClick();
		// Item5 opens a second dialog with the picker. getLatestDialog is read after each click so
		// that each dialog is captured.
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.search_user_list_item5).performClick();
		final Dialog picker = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		turnOneUp((PickerView) picker.findViewById(R.id.rl_pickerview).findViewById(R.id.variable_pv1));
		// The dialog's time label updates only after the wheel settles, so it is polled.
		waitFor(() -> "提前31分钟提醒".equals(((TextView) picker.findViewById(R.id.tv_time)).getText().toString()));
		// Both dialogs are dismissed and the looper idled before the detail screen's own reminder
		// label is read.
		picker.dismiss();
		options.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提前31分钟提醒", ((TextView) detail.findViewById(R.id.detail_remind)).getText().toString());

		detail.findViewById(R.id.button_delete).performClick();
		waitFor(() -> detail.isFinishing());
		assertTrue(detail.isFinishing());
		// The server keeps the deleted event, flagged with is_delete "1", while the local query
		// returns nothing.
		assertEquals("1", call("event/list?uid=501&gid=" + team.getGid()).getJSONArray("data").getJSONObject(0)
				.getString("is_delete"));
		assertEquals(0, ShareEventDao.getInstance(detail).queryShareEvents("501", "501", team.getGid()).size());
	}

	/** Drags a wheel up by a little less than one item: the next item is chosen once it settles. */
	private static void turnOneUp(PickerView wheel) {
		// One step is a fifteenth of the wheel's height, or 40 px before layout, multiplied by
		// 2.8. For example, a 300 px wheel gives 20 × 2.8 = 56 px.
		float step = (wheel.getHeight() > 0 ? wheel.getHeight() / 15f : 40f) * 2.8f;
		long t = SystemClock.uptimeMillis();
		// Down at y 300, then move and up at 301 - step, 50 and 100 ms later. All three share the
		// down time t, so they form one gesture.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 301 - step, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 301 - step, 0));
	}

	/** From the main screen: the share tab, the team's row, its calendar (moved on a month if asked), its add button. */
	static AddShareRiliActivity addFromTeamCalendar(MainActivity main, String gid, boolean nextMonth) throws Exception {
		// Team rows load asynchronously, so the wait needs an adapter with a row for the gid
		// before the row is clicked.
		ShareCalendarFragmentTest.shareTab(main);
		final ListView teams = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> teams.getAdapter() != null && ShareCalendarFragmentTest.rowOf(teams, gid) >= 0);
		int row = ShareCalendarFragmentTest.rowOf(teams, gid);
		teams.performItemClick(null, row, row);
		// Each started intent is captured from the previous screen and built by hand, because
		// Robolectric does not start activities itself.
		ShareCalendarActivity calendar = Robolectric.buildActivity(ShareCalendarActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		if (nextMonth) {
			// a swipe to next month selects its first day
			ViewPager months = (ViewPager) calendar.findViewById(R.id.vp_calender);
			// Moves the month pager one page forward before the add screen is opened.
			months.setCurrentItem(months.getCurrentItem() + 1);
		}
		// The right tab button of the calendar starts the add screen, which is built from that
		// intent.
		calendar.findViewById(R.id.tv_tab_right).performClick();
		return Robolectric.buildActivity(AddShareRiliActivity.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
	}

	/** The user logged in by setUp; lastVersionName keeps MainActivity from logging out after an update. */
	static MainActivity mainLoggedIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// lastVersionName has to equal the installed version name before launch.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("lastVersionName", ApkUtils.getVersionName(app)).commit();
		return LaunchTest.launchToMain();
	}

	static boolean planListed(String title) {
		// Iterating a copy lets the shared list change during the loop without a
		// ConcurrentModificationException.
		for (CalendarInfo info : new ArrayList<>(PlanListFragment.allPlans)) {
			if (title.equals(info.getTitle())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aTickedEventIsAlsoThePlanOfTheUser() throws Exception {
		String gid = team(call("team/add?uid=501&name=Family&brief=home")).getGid();
		// The shared list is cleared before launch, so a listed Dinner can only come from this
		// test.
		PlanListFragment.allPlans.clear();
		MainActivity main = mainLoggedIn();
		final AddShareRiliActivity add = addFromTeamCalendar(main, gid, false);
		// On a new event the delete button is hidden.
		assertEquals(View.GONE, add.findViewById(R.id.button_delete).getVisibility());
		((EditText) add.findViewById(R.id.plan_content_tv)).setText("Dinner");
		// Ticking this box is what should also put the event in the user's personal plans.
		add.findViewById(R.id.checkbox_add_to_personal).performClick();
		add.findViewById(R.id.tv_tab_right).performClick();
		waitFor(() -> add.isFinishing());

		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		// After switching to tab 1, the plan list is polled until Dinner appears.
		waitFor(() -> planListed("Dinner"));
		assertTrue(planListed("Dinner"));
	}

	/**
	 * Returns the first scheduled alarm whose saved intent targets RemindReceiverForShare, or null
	 * when none remains.
	 */
	static ShadowAlarmManager.ScheduledAlarm shareAlarm() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (RemindReceiverForShare.class.getName().equals(
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void aRemindedEventRingsOpensAndTakesItsAlarmAlongWhenDeleted() throws Exception {
		String gid = team(call("team/add?uid=501&name=Work&brief=office")).getGid();
		// nextMonth true puts the event on next month's first day, so both the event and its
		// reminder 30 minutes earlier lie in the future.
		final AddShareRiliActivity add = addFromTeamCalendar(mainLoggedIn(), gid, true);
		((EditText) add.findViewById(R.id.plan_content_tv)).setText("Standup");
		add.findViewById(R.id.remind_relativelayout).performClick();
		Dialog remind = ShadowDialog.getLatestDialog();
		// 提前30分钟
		remind.findViewById(R.id.search_user_list_item2).performClick();
		remind.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		add.findViewById(R.id.tv_tab_right).performClick();
		waitFor(() -> add.isFinishing());

		ShareEvent stored = ShareEventDao.getInstance(add).queryShareEvents("501", "501", gid).get(0);
		ShadowAlarmManager.ScheduledAlarm alarm = shareAlarm();
		// The trigger is the start minus 30 minutes, that is 30 × 60 × 1000 = 1,800,000 ms
		// earlier.
		assertEquals(Long.parseLong(stored.getStart_time()) - 30 * 60 * 1000L, alarm.getTriggerAtMs());

		Application app = RuntimeEnvironment.getApplication();
		// The receiver is called directly with the alarm's saved intent, in place of the alarm
		// firing.
		new RemindReceiverForShare().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		// The notification is looked up using the stored event's id as the notification id.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(stored.getId());
		// The custom content view is inflated so its title text can be read.
		assertEquals("Standup", ((TextView) shown.contentView.apply(app, null).findViewById(R.id.title)).getText().toString());

		// the notification opens the event, where the user deletes it
		final DetailShareRiliActivity detail = Robolectric.buildActivity(DetailShareRiliActivity.class,
				shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
		// The detail screen was built from the notification's content intent, so its title has to
		// show the event that rang.
		assertEquals("Standup", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
		detail.findViewById(R.id.button_delete).performClick();
		waitFor(() -> detail.isFinishing());
		assertTrue(detail.isFinishing());
		// After the delete, no alarm aimed at RemindReceiverForShare remains scheduled.
		assertNull(shareAlarm());
	}
}
