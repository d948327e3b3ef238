package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.call;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.open;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.team;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.ShareEventDao;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.stub.StubServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		// an empty title is refused before any request
		add.findViewById(R.id.tv_tab_right).performClick();
		assertFalse(add.isFinishing());

		((EditText) add.findViewById(R.id.plan_content_tv)).setText("Dinner");
		add.findViewById(R.id.tv_tab_right).performClick();
		waitFor(() -> add.isFinishing());
		assertTrue(add.isFinishing());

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
		long now = System.currentTimeMillis();
		org.json.JSONObject posted = new org.json.JSONObject().put("title", "Run").put("uid", "501")
				.put("start_time", String.valueOf(now)).put("end_time", String.valueOf(now + 3600000))
				.put("is_day", "0").put("start_date", "2026/12/16 09:00").put("end_date", "2026/12/16 10:00");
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
		detail.findViewById(R.id.button_delete).performClick();
		waitFor(() -> detail.isFinishing());
		assertTrue(detail.isFinishing());
		assertEquals("1", call("event/list?uid=501&gid=" + team.getGid()).getJSONArray("data").getJSONObject(0)
				.getString("is_delete"));
		assertEquals(0, ShareEventDao.getInstance(detail).queryShareEvents("501", "501", team.getGid()).size());
	}
}
