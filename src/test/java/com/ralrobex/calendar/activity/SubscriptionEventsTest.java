package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.PointTaskTest.login;
import static com.ralrobex.calendar.activity.PointTaskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TabHost;

import com.ralrobex.calendar.db.PcDatabaseHelper;
import com.ralrobex.calendar.model.Dingyue;
import com.ralrobex.calendar.stub.PointsEndpoints;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionEventsTest {

	@Test
	public void leavingTheSubscriptionTabFetchesNewEvents() throws Exception {
		String uid = login();
		long start = (System.currentTimeMillis() / 60000L + 2 * 24 * 60) * 60L; // seconds, on a whole minute
		PointsEndpoints.subscriptions.add(new String[]{uid, "", "7001", "春节", "除夕夜", "2026-01-01 10:00",
				String.valueOf(start), String.valueOf(System.currentTimeMillis() / 1000L - 10)});
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		tabHost.getTabWidget().getChildTabViewAt(0).performClick();

		waitFor(() -> PcDatabaseHelper.getInstance().getDingyueDao().queryForAll().size() == 1);
		Dingyue stored = PcDatabaseHelper.getInstance().getDingyueDao().queryForAll().get(0);
		assertEquals("7001", stored.getId());
		assertEquals("春节", stored.getTitle());
		assertEquals(String.valueOf(start), stored.getStart_time());
		assertFalse("0".equals(SharedPreferencesUtil.getString2("timestamp", "0")));
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals((start - 15 * 60L) * 1000L, alarm.getTriggerAtMs()); // reminded 15 minutes ahead
	}
}
