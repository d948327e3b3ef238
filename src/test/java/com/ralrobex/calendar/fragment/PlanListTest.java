/*
 * Robolectric tests for the plan tab of the main screen. Each test stores plans through
 * CalendarDao, opens tab 1, waits until PlanListFragment's static allPlans holds a given title,
 * then clicks, long-presses or pulls the list. allPlans is static and outlives a single test, so
 * each test clears it before launching; otherwise a title loaded earlier would end the wait at
 * once. A plan's list position is taken as its allPlans index plus one.
 */
package com.ralrobex.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TabHost;

import com.ralrobex.calendar.activity.DetailPlanActivity;
import com.ralrobex.calendar.activity.DetailPlanTest;
import com.ralrobex.calendar.activity.LaunchTest;
import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.pullrefresh.PullToRefreshListView;
import com.ralrobex.calendar.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlanListTest {

	public static boolean listed(String title) {
		return listedPlan(title) != null;
	}

	/**
	 * Runs pending main-looper tasks and sleeps 100 ms per round, for at most 300 rounds (about 30
	 * seconds), and stops as soon as the title appears. On timeout it returns quietly, so callers
	 * assert afterwards.
	 */
	private static void idleUntilListed(String title) throws Exception {
		for (int i = 0; i < 300 && !listed(title); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	/**
	 * Sends a vertical drag at x = 10: down at fromY, a move to the midpoint, a move to toY, then
	 * up, each 50 ms apart. For example, pull(list, 20, 600) moves through 310 to 600.
	 */
	private static void pull(PullToRefreshListView list, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/**
	 * A timed, non-repeating plan for today from 09:00 to 10:00, with an empty account and remind
	 * code 3.
	 */
	private static CalendarInfo todayPlan(String title) {
		CalendarInfo info = new CalendarInfo();
		info.setAccount("");
		info.setTitle(title);
		info.setAll_day("0");
		info.setStart_date(DateUtil.getNowDate());
		info.setEnd_date(DateUtil.getNowDate());
		info.setStart_time("09:00");
		info.setEnd_time("10:00");
		info.setRemind("3");
		info.setIs_repeat("0");
		return info;
	}

	@Test
	public void planTabListsTodaysPlanAndOpensItsDetail() throws Exception {
		// Stored before the activity launches, so the tab's first load already finds it.
		CalendarDao.getInstance(RuntimeEnvironment.getApplication()).insertCalendar(todayPlan("交房租"));
		PlanListFragment.allPlans.clear();
		MainActivity main = LaunchTest.launchToMain();
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildTabViewAt(1).performClick();
		idleUntilListed("交房租");
		assertTrue(listed("交房租"));

		PlanListFragment fragment = (PlanListFragment) main.getSupportFragmentManager()
				.findFragmentByTag(tabHost.getCurrentTabTag());
		ListView list = (ListView) fragment.listView.getRefreshableView();
		// The test takes list positions to run one ahead of allPlans indexes, so index 0 is
		// clicked as position 1.
		int position = PlanListFragment.allPlans.indexOf(listedPlan("交房租")) + 1;
		list.performItemClick(list, position, position);
		// The click should start the detail screen, carrying the plan as the serializable extra
		// calendar_info.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailPlanActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("交房租", ((CalendarInfo) detail.getSerializableExtra("calendar_info")).getTitle());
	}

	/** A long press on a phone calendar event that the phone won't delete: the failure is told and the progress ends. */
	@Test
	public void systemEventThePhoneKeepsIsNotReportedDeleted() throws Exception {
		PlanListFragment.allPlans.clear();
		MainActivity main = LaunchTest.launchToMain();
		DetailPlanTest.readOnlySystemEvent("同事生日", DateUtil.getNowDate());
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildTabViewAt(1).performClick();
		idleUntilListed("同事生日");
		PlanListFragment fragment = (PlanListFragment) main.getSupportFragmentManager()
				.findFragmentByTag(tabHost.getCurrentTabTag());
		ListView list = (ListView) fragment.listView.getRefreshableView();
		int position = PlanListFragment.allPlans.indexOf(listedPlan("同事生日")) + 1;
		// Invokes the long-click listener directly with a null item view. Then 删除日程 is clicked in
		// the latest dialog, and DetailPlanTest checks how the failed delete is shown.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		assertTrue(DetailPlanTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除日程"));
		DetailPlanTest.assertDeleteFailedShown();
	}

	/**
	 * Linear scan of allPlans that returns the first plan whose title matches, or null; title must
	 * not be null.
	 */
	private static CalendarInfo listedPlan(String title) {
		for (CalendarInfo info : PlanListFragment.allPlans) {
			if (title.equals(info.getTitle())) {
				return info;
			}
		}
		return null;
	}

	@Test
	public void pullDownLoadsEarlierMonths() throws Exception {
		CalendarDao dao = CalendarDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insertCalendar(todayPlan("交房租"));
		PlanListFragment.allPlans.clear();
		MainActivity main = LaunchTest.launchToMain();
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildTabViewAt(1).performClick();
		idleUntilListed("交房租");
		// A date three months back on day 10; Calendar months are zero-based, hence the + 1.
		// Starting from May 2025, this gives month 2 of 2025, day 10.
		java.util.Calendar earlier = java.util.Calendar.getInstance();
		earlier.add(java.util.Calendar.MONTH, -3);
		CalendarInfo old = todayPlan("年检");
		old.setStart_date(DateUtil.getFormatDate(earlier.get(java.util.Calendar.YEAR), earlier.get(java.util.Calendar.MONTH) + 1, 10));
		old.setEnd_date(old.getStart_date());
		// Inserted only after the first load has listed 交房租, so it can reach the list only through
		// the refresh.
		dao.insertCalendar(old);
		PlanListFragment fragment = (PlanListFragment) main.getSupportFragmentManager()
				.findFragmentByTag(tabHost.getCurrentTabTag());
		// A drag from y 20 down to 600 triggers the pull-to-refresh, which must load the earlier
		// months and keep today's plan.
		pull(fragment.listView, 20, 600);
		idleUntilListed("年检");
		assertTrue(listed("年检"));
		assertTrue(listed("交房租"));
	}
}
