/*
 * Robolectric tests of the plan editor: changing a title with and without login, editing only the
 * note of plans made by the add screen, turning a repeating plan into a one-off, and refusing a
 * blank title. editTitle opens EditPlanActivity with a stored plan as "calendar_info", types the
 * title and taps save immediately. Callers then wait for the finish and check the stored row, the
 * copy in PlanEndpoints, or the toast. Plans and helpers come from DetailPlanTest, so every stored
 * plan starts on 2025/07/01 from 09:00 to 10:00 unless a test changes it.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.model.LocationNotice;
import com.ralrobex.calendar.stub.PlanEndpoints;
import com.ralrobex.calendar.stub.StubServer;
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
public class EditPlanTest {

	static CalendarInfo storedPlan(String uid, String title) {
		return DetailPlanTest.stored(DetailPlanTest.plan(uid, title, "2025/07/01"));
	}

	static EditPlanActivity editTitle(CalendarInfo info, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPlanActivity.class);
		intent.putExtra("calendar_info", info);
		EditPlanActivity activity = Robolectric.buildActivity(EditPlanActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.plan_content_tv)).setText(title);
		activity.findViewById(R.id.tv_tab_right).performClick();
		return activity;
	}

	/**
	 * Same bounded wait as the detail tests, about 30 seconds at most, and it never fails by
	 * itself on timeout.
	 */
	static void idleUntilFinishing(EditPlanActivity activity) throws Exception {
		for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	/** The title changes; the plan's location reminder, shown on the screen, is kept. */
	@Test
	public void editWithoutLoginUpdatesRow() throws Exception {
		CalendarInfo info = DetailPlanTest.plan("", "理发", "2025/07/01");
		info.setJson_info(JsonUtils.formatJsonInfo(new LocationNotice("到达-理发店-200米", 39.9, 116.4, true, true)));
		info = DetailPlanTest.stored(info);
		EditPlanActivity activity = editTitle(info, "剪发");
		// Checked after save is tapped but before the wait, while the screen still shows the
		// plan's reminder.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_location_remind).getVisibility());
		assertEquals("到达-理发店-200米", ((TextView) activity.findViewById(R.id.tv_location_remind)).getText().toString());
		idleUntilFinishing(activity);
		assertTrue(activity.isFinishing());
		CalendarInfo row = CalendarDao.getInstance(activity).getEventById(info.getId());
		assertEquals("剪发", row.getTitle());
		assertEquals("2025/07/01", row.getStart_date());
		LocationNotice kept = JsonUtils.parseJsonInfo(row.getJson_info());
		assertTrue(kept.getLocationRemind());
		assertEquals("到达-理发店-200米", kept.getLocation());
	}

	/** Plans stored by the add screen, all-day and timed: 编辑 from the detail, only the note changes, 完成 stores it and closes. */
	@Test
	public void noteOnlyEditOfStoredPlansIsSaved() throws Exception {
		for (String title : new String[] {"春游", "面试"}) {
			new AddPlanTest().forgetLastTap();
			final AddPlanActivity add = Robolectric.buildActivity(AddPlanActivity.class).setup().get();
			((EditText) add.findViewById(R.id.plan_content_tv)).setText(title);
			// Only the first title ticks the checkbox, so the loop stores one plan of each kind
			// named in the doc comment.
			if (title.equals("春游")) {
				add.findViewById(R.id.checkbox).performClick();
			}
			add.findViewById(R.id.tv_tab_right).performClick();
			AddPlanTest.idleUntil(() -> add.isFinishing());
			// The plan is looked up by an empty account and its title, since no user is logged in
			// here.
			CalendarInfo stored = AddPlanTest.find("", title);
			DetailPlanActivity detail = DetailPlanTest.open(stored);
			detail.findViewById(R.id.tv_tab_right).performClick();
			EditPlanActivity edit = Robolectric.buildActivity(EditPlanActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
			edit.findViewById(R.id.describe_relativelayout).performClick();
			Intent open = shadowOf(edit).getNextStartedActivity();
			AddPlanCommonActivity common = Robolectric.buildActivity(AddPlanCommonActivity.class, open).setup().get();
			((EditText) common.findViewById(R.id.plan_describe_detail)).setText("带伞");
			common.findViewById(R.id.confirm_tv_common).performClick();
			// Separately built activities exchange no results, so the note screen's result code
			// and intent are handed to the editor by hand, as onActivityResult would get them.
			shadowOf(edit).receiveResult(open, shadowOf(common).getResultCode(), shadowOf(common).getResultIntent());
			edit.findViewById(R.id.tv_tab_right).performClick();
			idleUntilFinishing(edit);
			assertTrue(edit.isFinishing());
			assertEquals("带伞", CalendarDao.getInstance(edit).getEventById(stored.getId()).getContent());
		}
	}

	@Test
	public void editWhenLoggedInUploadsChange() throws Exception {
		StubServer.start();
		SharedPreferencesUtil.setString2("user.uid", "u-edit");
		CalendarInfo info = storedPlan("u-edit", "讲座");
		EditPlanActivity activity = editTitle(info, "报告会");
		idleUntilFinishing(activity);
		CalendarInfo row = CalendarDao.getInstance(activity).getEventById(info.getId());
		assertEquals("报告会", row.getTitle());
		assertEquals("报告会", PlanEndpoints.plans.get("u-edit").get(row.getAdd_id()).getString("title"));
		// No rows remain in the edited-events query for u-edit once the change has been uploaded.
		assertEquals(0, CalendarDao.getInstance(activity).queryEditedEvents("u-edit").size());
	}


	/** A daily plan with an end date is set to repeat never: it is stored with no rule left. */
	@Test
	public void repeatSetToNeverStoresNoRule() throws Exception {
		CalendarInfo repeat = DetailPlanTest.plan("", "晨跑", "2025/06/02");
		repeat.setIs_repeat("1");
		repeat.setRuleStr("FREQ=DAILY;INTERVAL=1;UNTIL=20250630T");
		CalendarInfo info = DetailPlanTest.stored(repeat);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPlanActivity.class);
		intent.putExtra("calendar_info", info);
		EditPlanActivity activity = Robolectric.buildActivity(EditPlanActivity.class, intent).setup().get();
		// linear_never is picked in the repeat sheet. The dialog is then dismissed and the looper
		// idled so the choice reaches the screen before saving.
		activity.findViewById(R.id.repeat_relativelayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.linear_never).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.tv_tab_right).performClick();
		// Saving a repeating plan asks for a scope; with linear_forFuture the row is expected to
		// end with is_repeat "0" and an empty rule, which clears the UNTIL date as well.
		ShadowDialog.getLatestDialog().findViewById(R.id.linear_forFuture).performClick();
		idleUntilFinishing(activity);
		CalendarInfo row = CalendarDao.getInstance(activity).getEventById(info.getId());
		assertEquals("0", row.getIs_repeat());
		assertEquals("", row.getRuleStr());
	}

	@Test
	public void emptyTitleIsRefused() throws Exception {
		CalendarInfo info = storedPlan("", "洗车");
		// A title of only spaces is refused like an empty one, and the row keeps its old title.
		EditPlanActivity activity = editTitle(info, "  ");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("洗车", CalendarDao.getInstance(activity).getEventById(info.getId()).getTitle());
	}
}
