/*
 * Checks the shared calendar's month view. An event that another member posts straight to the
 * server is pulled into the local ShareEventDao, marks its day in the month grid and lists under
 * that day. Before each test, setUp starts StubServer and logs in user 501. addOnServer posts an
 * event as a second user through ShareCalendarTeamTest.call, and positionOf maps a day number to
 * its grid cell. The second test opens the screen twice and checks that an event deleted on the
 * server between visits disappears from both the list and the local store.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.call;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.open;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.team;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.db.ShareEventDao;
import com.ralrobex.calendar.model.MyDate;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.DateUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ShareCalendarMonthTest {

	@Before
	public void setUp() throws Exception {
		// The server has to be running, and user 501 logged in, before any helper call or screen
		// below.
		StubServer.start();
		ShareCalendarTeamTest.login("501");
	}

	/** Another member's event straight to the stand-in, at the given day of this month, 10:00. */
	static JSONObject addOnServer(String uid, String gid, String title, int day) throws Exception {
		// Calendar.MONTH is zero-based, hence the +1; for March it gives 2, which becomes 3.
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1;
		// Start and end are one hour apart on the same day. They are sent both as millisecond
		// strings and as formatted dates.
		String start = DateUtil.getFormatDate(y, m, day) + " 10:00";
		String end = DateUtil.getFormatDate(y, m, day) + " 11:00";
		JSONObject e = new JSONObject().put("title", title).put("uid", uid).put("is_day", "0")
				.put("start_time", String.valueOf(DateUtil.getTimeMill(start)))
				.put("end_time", String.valueOf(DateUtil.getTimeMill(end)))
				.put("start_date", start).put("end_date", end).put("remind", "3").put("tongbu_uid", "[]")
				.put("color_id", "0").put("type_id", "0");
		// The event JSON is URL-encoded because it travels as a query parameter. Only the
		// response's data object is returned, and the second test reads eid from it.
		return call("event/add?uid=" + uid + "&gid=" + gid + "&event=" + URLEncoder.encode(e.toString(), "UTF-8"))
				.getJSONObject("data");
	}

	/**
	 * Scans the cells in order and returns the first one whose day text equals the number, or -1
	 * when none does.
	 */
	static int positionOf(CalendarAdapter adapter, int day) {
		for (int p = 0; p < adapter.getCount(); p++) {
			if (String.valueOf(day).equals(adapter.getDays().get(p).getDay())) {
				return p;
			}
		}
		return -1;
	}

	@Test
	public void monthMarksTheTeamsDaysAndADayListsItsEvents() throws Exception {
		final ShareCalendarTeam team = team(call("team/add?uid=501&name=Home&brief=family"));
		call("member/join?uid=502&gid=" + team.getGid());
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// The event day has to differ from today so that the check of an unmarked today means
		// something: on the 1st it uses day 2, on any other day it uses day 1.
		final int other = today == 1 ? 2 : 1;
		addOnServer("502", team.getGid(), "Dentist", other);

		final ShareCalendarActivity activity = open(ShareCalendarActivity.class, team);
		// Waits until the fetched event is stored locally before the grid is inspected.
		waitFor(() -> ShareEventDao.getInstance(activity).queryLocalUndeleted("501", "501", team.getGid()).size() == 1);
		assertEquals(1, ShareEventDao.getInstance(activity).queryLocalUndeleted("501", "501", team.getGid()).size());

		// The visible month is the view at currentPage modulo the number of month views; for
		// example, page 500 with 3 views gives index 2.
		final GridView month = activity.monthViews.get(activity.currentPage % activity.monthViews.size());
		final CalendarAdapter days = (CalendarAdapter) month.getAdapter();
		final int p = positionOf(days, other);
		// Marking can lag behind the database write, so the cell's plan flag is polled.
		waitFor(() -> days.getDays().get(p).getIsPlan());
		assertTrue(days.getDays().get(p).getIsPlan());
		assertFalse(days.getDays().get(positionOf(days, today)).getIsPlan());

		// today lists nothing, the marked day lists the event
		ListView list = (ListView) activity.findViewById(R.id.list_event);
		assertEquals(0, list.getAdapter().getCount());
		// Clicking the marked cell by its position switches the list to that day's events.
		month.performItemClick(null, p, p);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Dentist", ((ShareEvent) list.getAdapter().getItem(0)).getTitle());

		// Clicking the first row has to open the event detail, with the event passed as the
		// eventInfo extra.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailShareRiliActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Dentist", ((ShareEvent) next.getSerializableExtra("eventInfo")).getTitle());
	}

	@Test
	public void aSecondVisitFetchesOnlyChangesAndDropsDeletedEvents() throws Exception {
		final ShareCalendarTeam team = team(call("team/add?uid=501&name=Club&brief=chess"));
		call("member/join?uid=502&gid=" + team.getGid());
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// The eid is kept so the same event can be deleted on the server later.
		String eid = addOnServer("502", team.getGid(), "Match", today).getString("eid");
		final ShareEventDao dao = ShareEventDao.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		final ShareCalendarActivity first = open(ShareCalendarActivity.class, team);
		// First visit: waits until the event is stored locally and then shown in the list.
		waitFor(() -> dao.queryLocalUndeleted("501", "501", team.getGid()).size() == 1);
		ListView list = (ListView) first.findViewById(R.id.list_event);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, list.getAdapter().getCount());

		// the other member deletes it and adds another; the next visit shows only the new one
		call("event/delete?uid=502&gid=" + team.getGid() + "&eid=" + eid);
		addOnServer("502", team.getGid(), "Replay", today);
		// The second visit's wait accepts only a single row titled Replay, so a leftover Match row
		// keeps it polling.
		final ShareCalendarActivity second = open(ShareCalendarActivity.class, team);
		final ListView again = (ListView) second.findViewById(R.id.list_event);
		waitFor(() -> again.getAdapter().getCount() == 1
				&& "Replay".equals(((ShareEvent) again.getAdapter().getItem(0)).getTitle()));
		assertEquals(1, again.getAdapter().getCount());
		assertEquals("Replay", ((ShareEvent) again.getAdapter().getItem(0)).getTitle());
		// queryShareEvents returns one event for the team, so the deleted one no longer appears
		// locally.
		assertEquals(1, dao.queryShareEvents("501", "501", team.getGid()).size());
	}
}
