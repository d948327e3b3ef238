/*
 * Robolectric tests of the plan detail screen: showing a plan and opening its editor, deleting
 * local, server-synced, repeating and phone-calendar plans, and changing a location reminder's
 * place. The helpers build a timed plan, insert it through CalendarDao and read it back so that it
 * carries its row id. They then open DetailPlanActivity with the plan as the "calendar_info"
 * extra. Deletes go through the tv_delete sheet and finish asynchronously, so the tests pump the
 * main looper and sleep until the activity finishes or a bounded number of tries runs out. Several
 * helpers are static so that other test classes reuse them.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.LocationNotice;
import com.ralrobex.calendar.stub.PlanEndpoints;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.sync.EventSyncer;
import com.ralrobex.calendar.util.JsonUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailPlanTest {

	/**
	 * Builds an unsaved, non-repeating plan from 09:00 to 10:00 on one date, with remind "3" and
	 * empty custom fields. Tests pass an empty uid for plans made without login.
	 */
	static CalendarInfo plan(String uid, String title, String date) {
		CalendarInfo info = new CalendarInfo();
		info.setAccount(uid);
		info.setTitle(title);
		info.setAll_day("0");
		info.setStart_date(date);
		info.setEnd_date(date);
		info.setStart_time("09:00");
		info.setEnd_time("10:00");
		info.setRemind("3");
		info.setIs_repeat("0");
		info.setType("0");
		info.setType_id("0");
		info.setNew_type("");
		info.setUser_defined_remind("");
		return info;
	}

	/**
	 * Reads the row back by the id that insertCalendar returns, narrowed to int, so callers hold
	 * the stored row with its id rather than the argument.
	 */
	static CalendarInfo stored(CalendarInfo info) {
		CalendarDao dao = CalendarDao.getInstance(RuntimeEnvironment.getApplication());
		return dao.getEventById((int) dao.insertCalendar(info));
	}

	/**
	 * setup() carries the activity through create, start and resume, so its views are filled when
	 * this returns.
	 */
	static DetailPlanActivity open(CalendarInfo info) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPlanActivity.class);
		intent.putExtra("calendar_info", info);
		return Robolectric.buildActivity(DetailPlanActivity.class, intent).setup().get();
	}

	/**
	 * Depth-first search for a TextView whose text equals the given text exactly. It returns that
	 * view's performClick result, or false if nothing matches; if a match's click returns false,
	 * the search continues with later siblings.
	 */
	public static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Polls at most 300 times, 100 ms apart (about 30 seconds), running queued main-thread work on
	 * each pass. It returns silently on timeout, so callers assert isFinishing themselves.
	 */
	static void idleUntilFinishing(DetailPlanActivity activity) throws Exception {
		for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	/** The host's phone calendar, where the event is read-only: a delete there changes no rows. */
	public static class ReadOnlyPhoneCalendar extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		/**
		 * Returning 0 reports that no row was deleted, which the delete path is expected to
		 * surface as a failure.
		 */
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Copies a phone calendar event into the app, as the system calendar import does, once the phone's calendar refuses deletes. */
	public static CalendarInfo readOnlySystemEvent(String title, String date) {
		// The provider is registered under the "com.android.calendar" authority, so resolver calls
		// to that authority during the test reach ReadOnlyPhoneCalendar.
		Robolectric.buildContentProvider(ReadOnlyPhoneCalendar.class).create("com.android.calendar");
		CalendarInfo copy = new CalendarInfo();
		copy.setTitle(title);
		copy.setStart_date(date);
		copy.setEnd_date(date);
		// get(0) below relies on this being the only system event in the test's fresh database.
		copy.setSystem_id("42");
		copy.setIs_system_allday("1");
		CalendarDao.getInstance(RuntimeEnvironment.getApplication()).insertSystemCalendar(copy);
		return CalendarDao.getInstance(RuntimeEnvironment.getApplication()).querySystemEvents().get(0);
	}

	/** After a system event's delete: the failure is told and no progress is left showing. */
	public static void assertDeleteFailedShown() {
		// Pending main-thread work runs first, so the toast and the dialog dismissal have been
		// posted before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void deleteFromDetail(DetailPlanActivity activity) {
		activity.findViewById(R.id.tv_delete).performClick();
		// The delete sheet is taken as the latest dialog shown, and its option is found by exact
		// text rather than by id.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(clickText(sheet.getWindow().getDecorView(), "删除日程"));
	}

	@Test
	public void detailShowsPlanAndEditOpensEditor() {
		CalendarInfo info = stored(plan("", "体检", "2025/06/03"));
		DetailPlanActivity activity = open(info);
		assertEquals("体检", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
		assertEquals("09:00-10:00", ((TextView) activity.findViewById(R.id.detail_start_time)).getText().toString());
		activity.findViewById(R.id.tv_tab_right).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditPlanActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(info.getId(), ((CalendarInfo) edit.getSerializableExtra("calendar_info")).getId());
	}

	@Test
	public void deleteWithoutLoginRemovesRow() throws Exception {
		CalendarInfo info = stored(plan("", "游泳", "2025/06/04"));
		DetailPlanActivity activity = open(info);
		deleteFromDetail(activity);
		idleUntilFinishing(activity);
		assertTrue(activity.isFinishing());
		assertNull(CalendarDao.getInstance(activity).getEventById(info.getId()));
	}

	@Test
	public void deleteWhenLoggedInDeletesOnServer() throws Exception {
		StubServer.start();
		// The uid saved under "user.uid" is what puts this test on the logged-in path.
		SharedPreferencesUtil.setString2("user.uid", "u-del");
		final CalendarInfo info = plan("u-del", "面试", "2025/06/05");
		final boolean[] synced = {false};
		EventSyncer syncer = new EventSyncer(RuntimeEnvironment.getApplication());
		syncer.setListener(new EventSyncer.EventSyncCallback() {
			public void onSynced() {
				synced[0] = true;
			}

			public void onSyncFailed() {
			}
		});
		// Syncing first gives the plan a server id. The assertion below checks that add_id is no
		// longer "-1" before the detail screen deletes it.
		syncer.startSync(info);
		for (int i = 0; i < 300 && !synced[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// The row is read by the id on info, which the test relies on startSync having filled.
		CalendarInfo row = CalendarDao.getInstance(RuntimeEnvironment.getApplication()).getEventById(info.getId());
		assertNotEquals("-1", row.getAdd_id());

		DetailPlanActivity activity = open(row);
		deleteFromDetail(activity);
		idleUntilFinishing(activity);
		// The server copy is kept and flagged is_delete "1" rather than removed from
		// PlanEndpoints.plans.
		assertEquals("1", PlanEndpoints.plans.get("u-del").get(row.getAdd_id()).getString("is_delete"));
		// The local row can disappear after the screen finishes, so this polls up to 150 times
		// without pumping the looper.
		for (int i = 0; i < 150 && CalendarDao.getInstance(activity).getEventById(row.getId()) != null; i++) {
			Thread.sleep(100);
		}
		assertNull(CalendarDao.getInstance(activity).getEventById(row.getId()));
	}


	/** A plan with a location reminder gets a new place from its detail: the new place is stored. */
	@Test
	public void placeChangedFromDetailIsStored() throws Exception {
		CalendarInfo info = plan("", "取快递", "2025/06/06");
		info.setNew_type(RuntimeEnvironment.getApplication().getString(R.string.default_));
		info.setJson_info(JsonUtils.formatJsonInfo(new LocationNotice("到达-理发店-200米", 39.9, 116.4, true, true)));
		info = stored(info);
		DetailPlanActivity activity = open(info);
		activity.findViewById(R.id.rl_remind_location).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// LocationReminderTest's helper supplies the picked place, and the expected address and
		// latitude 39.98 come from it; idling afterwards lets the result be stored.
		LocationReminderTest.pickLocatedPlace(activity, pick);
		shadowOf(Looper.getMainLooper()).idle();
		LocationNotice notice = JsonUtils.parseJsonInfo(CalendarDao.getInstance(activity).getEventById(info.getId()).getJson_info());
		assertEquals("到达-中关村大街27号-500米", notice.getLocation());
		assertEquals(39.98, notice.getLatitude(), 1e-9);
	}

	@Test
	public void systemEventThePhoneKeepsIsNotReportedDeleted() {
		CalendarInfo info = readOnlySystemEvent("同事生日", "2025/09/01");
		// The event is labelled with the local string and colour 1, the way a listed system event
		// is opened.
		info.setNew_type(RuntimeEnvironment.getApplication().getString(R.string.local));
		info.setNew_type_color(1);
		DetailPlanActivity activity = open(info);
		deleteFromDetail(activity);
		assertDeleteFailedShown();
		// The screen stays open because the provider reported zero rows deleted.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deletingFromRepeatKeepsEarlierOccurrences() throws Exception {
		CalendarInfo repeat = plan("", "晨跑", "2025/06/02");
		repeat.setIs_repeat("1");
		repeat.setRuleStr("FREQ=DAILY");
		CalendarInfo info = stored(repeat);
		// Only the opened copy carries 2025/06/09, while the stored row still starts on
		// 2025/06/02, so the screen acts on one occurrence of the daily series.
		info.setStart_date("2025/06/09");
		info.setEnd_date("2025/06/09");
		DetailPlanActivity activity = open(info);
		activity.findViewById(R.id.tv_delete).performClick();
		// linear_forThis removes only this occurrence: the series start is kept and "20250609" is
		// added to the filter dates.
		ShadowDialog.getLatestDialog().findViewById(R.id.linear_forThis).performClick();
		idleUntilFinishing(activity);
		CalendarInfo row = CalendarDao.getInstance(activity).getEventById(info.getId());
		assertEquals("2025/06/02", row.getStart_date());
		assertTrue(row.getFilterDate().contains("20250609"));

		// this and all later ones: the series now ends the day before
		CalendarInfo later = stored(repeat);
		later.setStart_date("2025/06/20");
		later.setEnd_date("2025/06/20");
		activity = open(later);
		activity.findViewById(R.id.tv_delete).performClick();
		// For the occurrence on 2025/06/20, linear_forFuture ends the series on the day before,
		// giving UNTIL=20250619T with nothing after the T.
		ShadowDialog.getLatestDialog().findViewById(R.id.linear_forFuture).performClick();
		idleUntilFinishing(activity);
		assertEquals("FREQ=DAILY;UNTIL=20250619T", CalendarDao.getInstance(activity).getEventById(later.getId()).getRuleStr());
	}
}
