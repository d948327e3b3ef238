package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.stub.PlanEndpoints;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddPlanTest {

	/** UIUtils.isFastClick keeps the last tap in a static field; a tap from an earlier test must not count. */
	@Before
	public void forgetLastTap() throws Exception {
		java.lang.reflect.Field last = com.ralrobex.calendar.util.UIUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
	}

	static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	private static AddPlanActivity addPlan(String title) {
		AddPlanActivity activity = Robolectric.buildActivity(AddPlanActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.plan_content_tv)).setText(title);
		activity.findViewById(R.id.tv_tab_right).performClick();
		return activity;
	}

	private static CalendarInfo find(String uid, String title) {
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
		idleUntil(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
		CalendarInfo row = find("", "看牙医");
		assertEquals("0", row.getAll_day());
		assertEquals("0", row.getRemind());
		assertEquals("-1", row.getAdd_id());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addWhenLoggedInUploadsToServer() throws Exception {
		StubServer.start();
		SharedPreferencesUtil.setString2("user.uid", "u-add");
		final AddPlanActivity activity = addPlan("周会");
		idleUntil(() -> activity.isFinishing());
		CalendarInfo row = find("u-add", "周会");
		assertNotEquals("-1", row.getAdd_id());
		JSONObject stored = PlanEndpoints.plans.get("u-add").get(row.getAdd_id());
		assertEquals("周会", stored.getString("title"));
		assertEquals(row.getStart_date(), stored.getString("start_date"));
	}

	@Test
	public void badTitlesAreRefused() throws Exception {
		AddPlanActivity activity = addPlan("   ");
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.plan_content_tv)).setText("一二三四五六七八九十一二三四五六七八九");
		forgetLastTap();
		activity.findViewById(R.id.tv_tab_right).performClick();
		assertEquals("标题不能超过18个字", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals(null, find("", "一二三四五六七八九十一二三四五六七八九"));
	}
}
