/*
 * Tests the location reminder picker and the reminders that BackstageService raises from it. AMap
 * answers nothing here, so tip and fix build its result objects, and the tests call the screen's
 * onGetInputtips and onLocationChanged and the service's locationListener directly. The flows open
 * the picker from the add-plan screen, feed its result back with receiveResult, save, and read the
 * stored plan's json_info through JsonUtils. The service is then started, sent a PLANLIST_CHANGE
 * broadcast and given fixes near to or far from the saved point.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.fragment.PlanListFragment;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.LocationNotice;
import com.ralrobex.calendar.pullrefresh.PullToRefreshListView;
import com.ralrobex.calendar.service.BackstageService;
import com.ralrobex.calendar.util.JsonUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Places come from AMap location and input tips, which have no network here; a test hands the screen's own listener a fix. */
@RunWith(RobolectricTestRunner.class)
public class LocationReminderTest {

	@Test
	public void saveWithoutPlaceIsRefused() {
		LocationReminderActivity activity = Robolectric.buildActivity(LocationReminderActivity.class).setup().get();
		activity.findViewById(R.id.tv_tab_right).performClick();
		// With no place chosen, the right tab shows a toast and the screen stays open.
		assertEquals(activity.getString(R.string.remind_chose_location), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	/**
	 * Builds an input tip carrying a name, a district and a point.
	 */
	static Tip tip(String name, String district, double latitude, double longitude) {
		Tip tip = new Tip();
		tip.setName(name);
		tip.setDistrict(district);
		tip.setPostion(new LatLonPoint(latitude, longitude));
		return tip;
	}

	/**
	 * Builds a gps fix in the city used by these tests at the given point.
	 */
	static AMapLocation fix(double latitude, double longitude) {
		AMapLocation fix = new AMapLocation("gps");
		fix.setCity("北京市");
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		return fix;
	}

	/** A searched place from the add screen: AMap's tips (with its success code) are listed, the picked one keeps its point, and the service reminds near it only. */
	@Test
	public void searchedPlaceKeepsItsPointAndRemindsOnArrival() throws Exception {
		final AddPlanActivity add = AddPlanTest.addFromCalendarTab(LaunchTest.launchToMain(), "见客户");
		add.findViewById(R.id.tog_remindForLocation).performClick();
		add.findViewById(R.id.rel_location_remind).performClick();
		Intent open = shadowOf(add).getNextStartedActivity();
		LocationReminderActivity reminder = Robolectric.buildActivity(LocationReminderActivity.class, open).setup().get();
		((EditText) reminder.findViewById(R.id.edit_location)).setText("国贸");
		// Delivers two tips with the success code, as a finished search would.
		reminder.onGetInputtips(Arrays.asList(tip("国贸", "朝阳区", 39.9087, 116.4605), tip("国贸商城", "朝阳区", 39.9095, 116.4598)), AMapException.CODE_AMAP_SUCCESS);
		ListView tips = (ListView) reminder.findViewById(R.id.location_listview);
		assertEquals(2, tips.getAdapter().getCount());
		// Picking the first tip opens a sheet showing 离开. After rl_edit_day is tapped and the
		// sheet cancelled, the saved notice below starts with 到达 instead.
		tips.performItemClick(tips, 0, 0);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("离开", ((TextView) sheet.findViewById(R.id.tv_edit_hour)).getText().toString());
		sheet.findViewById(R.id.rl_edit_day).performClick();
		sheet.cancel();
		// Runs the work posted by the cancel before the picker is confirmed.
		shadowOf(Looper.getMainLooper()).idle();
		reminder.findViewById(R.id.tv_tab_right).performClick();
		// Hands the picker's result code and intent to the add screen, as the system would on
		// return.
		shadowOf(add).receiveResult(open, shadowOf(reminder).getResultCode(), shadowOf(reminder).getResultIntent());
		add.findViewById(R.id.tv_tab_right).performClick();
		AddPlanTest.idleUntil(() -> add.isFinishing());
		CalendarInfo stored = AddPlanTest.find("", "见客户");
		// The stored notice keeps the picked tip's district, a 500 m radius and the tip's exact
		// longitude.
		LocationNotice notice = JsonUtils.parseJsonInfo(stored.getJson_info());
		assertEquals("到达-朝阳区-500米", notice.getLocation());
		assertEquals(116.4605, notice.getLongitude(), 1e-9);

		// startCommand(0, 1) gives flags 0 and start id 1.
		BackstageService service = Robolectric.buildService(BackstageService.class).create().startCommand(0, 1).get();
		add.sendBroadcast(new Intent("PLANLIST_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) add.getSystemService(Context.NOTIFICATION_SERVICE);
		// 39.93 lies 0.0213 degrees of latitude north of the tip's 39.9087, about 2.4 km and well
		// beyond 500 m, so no notification appears under the plan's id.
		service.locationListener.onLocationChanged(fix(39.93, 116.46));
		assertNull(shadowOf(notifications).getNotification(stored.getId()));
		// This point is 0.0023 degrees north (about 256 m) and 0.0015 degrees east (about 128 m at
		// this latitude), roughly 286 m in all, inside 500 m, so the notification is posted.
		service.locationListener.onLocationChanged(fix(39.9110, 116.4620));
		assertNotNull(shadowOf(notifications).getNotification(stored.getId()));
	}

	/** Answers the place picker that caller opened: the located 中关村大街27号 is picked and confirmed. */
	static void pickLocatedPlace(Activity caller, Intent open) {
		// Delivers the fix to the screen's own listener, picks it with the current-location text,
		// cancels the sheet that opens, idles and confirms. The result then goes back to caller.
		LocationReminderActivity reminder = Robolectric.buildActivity(LocationReminderActivity.class, open).setup().get();
		AMapLocation fix = new AMapLocation("gps");
		fix.setDistrict("海淀区");
		fix.setStreet("中关村大街");
		fix.setNumber("27号");
		fix.setLatitude(39.98);
		fix.setLongitude(116.31);
		// The expected label 到达-中关村大街27号-500米 joins the street and number but not the district.
		reminder.onLocationChanged(fix);
		reminder.findViewById(R.id.tv_current_location).performClick();
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		reminder.findViewById(R.id.tv_tab_right).performClick();
		shadowOf(caller).receiveResult(open, shadowOf(reminder).getResultCode(), shadowOf(reminder).getResultIntent());
	}

	/** From the calendar tab's "+": switch on the location reminder, pick the located place, save; the plan keeps it and its detail, opened from the plans tab, shows it. */
	@Test
	public void placeChosenOnAddPlanIsStoredAndShownInDetail() throws Exception {
		MainActivity main = LaunchTest.launchToMain();
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		final AddPlanActivity add = AddPlanTest.addFromCalendarTab(main, "取快递");
		add.findViewById(R.id.tog_remindForLocation).performClick();
		add.findViewById(R.id.rel_location_remind).performClick();
		Intent open = shadowOf(add).getNextStartedActivity();
		assertEquals(LocationReminderActivity.class.getName(), open.getComponent().getClassName());

		pickLocatedPlace(add, open);
		String place = "到达-中关村大街27号-500米";
		// After the picker returns, the add screen shows the arrive-label with the 500 m radius.
		assertEquals(place, ((TextView) add.findViewById(R.id.tv_location_remind)).getText().toString());

		add.findViewById(R.id.tv_tab_right).performClick();
		AddPlanTest.idleUntil(() -> add.isFinishing());
		tabHost.getTabWidget().getChildTabViewAt(1).performClick();
		// allPlans is a static list filled when the plans tab loads, and the wait ends once it
		// holds the single new plan.
		AddPlanTest.idleUntil(() -> PlanListFragment.allPlans.size() == 1);
		CalendarInfo listed = PlanListFragment.allPlans.get(0);
		assertEquals("取快递", listed.getTitle());
		// The plan is reread from CalendarDao by id, so the check covers what was stored rather
		// than only the listed copy.
		LocationNotice stored = JsonUtils.parseJsonInfo(CalendarDao.getInstance(add).getEventById(listed.getId()).getJson_info());
		assertTrue(stored.getLocationRemind());
		assertEquals(place, stored.getLocation());
		// The saved point is the fix's latitude, 39.98.
		assertEquals(39.98, stored.getLatitude(), 1e-9);

		View planTab = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
		ListView plans = ((PullToRefreshListView) planTab.findViewById(R.id.lv_plan)).getRefreshableView();
		plans.performItemClick(plans, 1, 1);
		DetailPlanActivity detail = Robolectric.buildActivity(DetailPlanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_remind_location).getVisibility());
		assertEquals(place, ((TextView) detail.findViewById(R.id.detail_remind_location)).getText().toString());

		// the running service hears of the new plan and gets AMap's next fix, at the place: it reminds
		BackstageService service = Robolectric.buildService(BackstageService.class).create().startCommand(0, 1).get();
		add.sendBroadcast(new Intent("PLANLIST_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		// A fix exactly at the saved point is within 500 m, so a notification is posted under the
		// plan's id.
		service.locationListener.onLocationChanged(fix(39.98, 116.31));
		NotificationManager notifications = (NotificationManager) add.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(listed.getId()));
	}
}
