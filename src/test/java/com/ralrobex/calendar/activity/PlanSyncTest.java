/*
 * Tests plan sync between the local CalendarDao and PlanEndpoints, started from the settings sync
 * row. The first test seeds both sides with each case a sync must settle: server plans older and
 * newer than the last pull, a local-only plan, a local edit, a local deletion and a server
 * deletion. It then checks both sides. The second test syncs plans made through AddPlanActivity,
 * logs out, logs back in, accepts the sync dialog and checks that the plan list shows them again.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.fragment.PlanListTest;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.stub.PlanEndpoints;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlanSyncTest {

	/** Reads the stub's plans under the lock its handlers write them under. */
	private static void idleUntil(Callable<Boolean> done) throws Exception {
		// Up to 600 rounds of 100 ms, about a minute; on timeout it simply returns and the
		// assertions that follow report the failure.
		for (int i = 0; i < 600; i++) {
			// The condition runs under the lock, and the looper idles outside it.
			synchronized (PlanEndpoints.class) {
				if (done.call()) {
					return;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	private static CalendarInfo find(String uid, String title) {
		// Returns the first of the user's events with this title, or null.
		for (CalendarInfo info : CalendarDao.getInstance(RuntimeEnvironment.getApplication()).queryAllEventsForUser(uid)) {
			if (title.equals(info.getTitle())) {
				return info;
			}
		}
		return null;
	}

	private static JSONObject serverPlan(String addId, String title, long updated) throws Exception {
		// A server record for "u-sync": all-day on a single date and not deleted, with update_time
		// in epoch seconds as a string, like the pull time.
		return new JSONObject().put("add_id", addId).put("account", "u-sync").put("title", title)
				.put("all_day", "1").put("start_date", "2025/08/01").put("end_date", "2025/08/01")
				.put("remind", "3").put("is_repeat", "0").put("is_delete", "0")
				.put("update_time", String.valueOf(updated));
	}

	@Test
	public void syncPullsServerPlansAndUploadsLocalChanges() throws Exception {
		StubServer.start();
		SharedPreferencesUtil.setString2("user.uid", "u-sync");
		// s1 and s2 were pulled by the last sync; s3 was added elsewhere since then.
		long now = System.currentTimeMillis() / 1000;
		// The last pull was a minute ago, so s1 and s2, updated ten minutes ago, come before it,
		// while s3 and s4, updated now, come after it.
		SharedPreferencesUtil.setString2("event.pull.time", String.valueOf(now - 60));
		Map<String, JSONObject> server = new LinkedHashMap<String, JSONObject>();
		server.put("s1", serverPlan("s1", "上次同步的", now - 600));
		server.put("s2", serverPlan("s2", "要删的", now - 600));
		server.put("s3", serverPlan("s3", "别处新建", now));
		server.put("s4", serverPlan("s4", "别处删了", now).put("is_delete", "1"));
		// The handlers write to this same map object, so the checks below read the server's state
		// directly.
		PlanEndpoints.plans.put("u-sync", server);

		CalendarDao dao = CalendarDao.getInstance(RuntimeEnvironment.getApplication());
		// A local-only plan; the checks treat add_id "-1" as not yet uploaded.
		CalendarInfo added = DetailPlanTest.plan("u-sync", "本地新建", "2025/08/02");
		dao.insertCalendar(added);
		CalendarInfo edited = DetailPlanTest.plan("u-sync", "本地改过", "2025/08/03");
		edited.setAdd_id("s1");
		// insertCalendar returns the row id, which is kept on the object so the update and the
		// later lookups hit that row.
		edited.setId((int) dao.insertCalendar(edited));
		dao.updateEventById(edited, edited.getId());
		CalendarInfo deleted = DetailPlanTest.plan("u-sync", "要删的", "2025/08/04");
		deleted.setAdd_id("s2");
		deleted.setId((int) dao.insertCalendar(deleted));
		// Flags the s2 copy deleted locally, so sync must mark s2 deleted on the server.
		dao.markDeleted(deleted.getId(), "1");
		CalendarInfo gone = DetailPlanTest.plan("u-sync", "别处删了", "2025/08/05");
		gone.setAdd_id("s4");
		// A local copy of s4, which the server has marked deleted.
		gone.setId((int) dao.insertCalendar(gone));

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.rel_system_sync).performClick();
		// Waits for all server-side effects together: s2 flagged, five entries once the new plan
		// is uploaded, s1 retitled, and the new plan given a server id.
		idleUntil(() -> "1".equals(server.get("s2").optString("is_delete")) && server.size() == 5
				&& "本地改过".equals(server.get("s1").optString("title"))
				&& !"-1".equals(find("u-sync", "本地新建").getAdd_id()));

		assertNotNull(find("u-sync", "别处新建"));
		// The deletion of s4 on the server removes its local row.
		assertNull(dao.getEventById(gone.getId()));
		assertNotEquals("-1", find("u-sync", "本地新建").getAdd_id());
		// The new id keys a server entry that holds the local title.
		assertEquals("本地新建", server.get(find("u-sync", "本地新建").getAdd_id()).getString("title"));
		assertEquals("本地改过", server.get("s1").getString("title"));
		assertEquals("1", server.get("s2").getString("is_delete"));
		// The locally deleted row must also disappear in the end.
		idleUntil(() -> dao.getEventById(deleted.getId()) == null);
		assertNull(dao.getEventById(deleted.getId()));
		// A finished sync moves the pull time on from its seeded value.
		assertNotEquals(String.valueOf(now - 60), SharedPreferencesUtil.getString2("event.pull.time", "0"));
	}

	/** Plans synced, then logged out (cleared here) and in again: the accepted sync brings them all back. */
	@Test
	public void plansComeBackAfterLogoutAndLogin() throws Exception {
		MainActivity main = SettingsTest.personTab();
		String phone = "13800000611";
		String uid = RegisterTest.registerAccount(phone, "abc123").uid;
		for (String title : new String[] {"复诊", "交房租"}) {
			AddPlanActivity add = Robolectric.buildActivity(AddPlanActivity.class).setup().get();
			((EditText) add.findViewById(R.id.plan_content_tv)).setText(title);
			add.findViewById(R.id.tv_tab_right).performClick();
			// Each plan must be saved and uploaded, holding a server add_id, before the next one
			// is made.
			RegisterTest.waitUntil(() -> find(uid, title) != null && !"-1".equals(find(uid, title).getAdd_id()));
			Thread.sleep(1000); // the next save comes after the app's fast-tap guard, as a user's does
		}
		SettingActivity setting = SettingsTest.open(main, R.id.rel_setting, SettingActivity.class);
		setting.findViewById(R.id.rel_system_sync).performClick();
		RegisterTest.waitUntil(() -> setting.getString(R.string.complite_tongbu).equals(ShadowToast.getTextOfLatestToast()));
		SettingActivity exit = SettingsTest.open(main, R.id.rel_setting, SettingActivity.class);
		exit.findViewById(R.id.exit).performClick();
		// Logging out from settings empties this user's local plans.
		RegisterTest.waitUntil(() -> CalendarDao.getInstance(main).queryAllEventsForUser(uid).isEmpty());

		main.findViewById(R.id.person_title).performClick();
		// Discards the queued login intent; LoginTest.login builds its own screen.
		shadowOf(main).getNextStartedActivity();
		// Clears the earlier sync toast, so the wait after login can only pass on a new one.
		ShadowToast.reset();
		LoginTest.login(phone, "abc123");
		RegisterTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Accepting the dialog starts the sync that restores the plans.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RegisterTest.waitUntil(() -> main.getString(R.string.complite_tongbu).equals(ShadowToast.getTextOfLatestToast()));
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		RegisterTest.waitUntil(() -> PlanListTest.listed("复诊") && PlanListTest.listed("交房租"));
	}
}
