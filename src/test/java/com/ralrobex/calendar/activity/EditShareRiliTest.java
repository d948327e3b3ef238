/*
 * Robolectric tests of editing a shared-team event. Before each test, user 501 logs in and a team
 * is created through the server's team/add call. Each test puts an event on the server and a local
 * ShareEventDao copy, then reaches EditShareRiliActivity through the detail screen's edit button.
 * Results are compared in three places: the event/list reply, the local share events, and the
 * personal copy in CalendarDao that is kept while checkbox_add_to_personal is ticked. Saves finish
 * asynchronously, so waitFor polls for them.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.call;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.team;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.db.ShareEventDao;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EditShareRiliTest {

	/**
	 * Replaced in setUp before each test; its gid scopes every server call and local query.
	 */
	ShareCalendarTeam team;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShareCalendarTeamTest.login("501");
		// The team/add reply becomes the ShareCalendarTeam that the screens receive as the "team"
		// extra.
		team = team(call("team/add?uid=501&name=Family&brief=home"));
	}

	/** A team event on the stand-in and its local copy, as the sync leaves them. */
	ShareEvent stored(String title) throws Exception {
		// Uses today's day of the month, so the event falls in the current month.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		JSONObject added = ShareCalendarMonthTest.addOnServer("501", team.getGid(), title, day);
		ShareEventDao dao = ShareEventDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insert(new Gson().fromJson(added.toString(), ShareEvent.class), "501");
		// get(0) is the only event of the freshly created team.
		return dao.queryShareEvents("501", "501", team.getGid()).get(0);
	}

	/**
	 * Goes through DetailShareRiliActivity so the editor gets the intent the detail builds, and
	 * asserts that the intent targets EditShareRiliActivity before building it.
	 */
	EditShareRiliActivity openEditor(ShareEvent event) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailShareRiliActivity.class);
		intent.putExtra("team", team);
		intent.putExtra("eventInfo", event);
		DetailShareRiliActivity detail = Robolectric.buildActivity(DetailShareRiliActivity.class, intent).setup().get();
		detail.findViewById(R.id.tv_tab_right).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(EditShareRiliActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(EditShareRiliActivity.class, next).setup().get();
	}

	@Test
	public void editingSendsTheChangeAndKeepsAPersonalCopy() throws Exception {
		ShareEvent event = stored("Dinner");
		final EditShareRiliActivity edit = openEditor(event);
		assertEquals("Dinner", ((EditText) edit.findViewById(R.id.plan_content_tv)).getText().toString());
		((EditText) edit.findViewById(R.id.plan_content_tv)).setText("Lunch");
		((CheckBox) edit.findViewById(R.id.checkbox_add_to_personal)).setChecked(true);
		edit.findViewById(R.id.tv_tab_right).performClick();
		waitFor(() -> edit.isFinishing());
		assertTrue(edit.isFinishing());

		JSONObject onServer = call("event/list?uid=501&gid=" + team.getGid()).getJSONArray("data").getJSONObject(0);
		assertEquals("Lunch", onServer.getString("title"));
		// tongbu_uid lists the users who keep a personal copy: ticking the box adds "uid:501", and
		// unticking it later leaves "[]".
		assertEquals("[\"uid:501\"]", onServer.getString("tongbu_uid"));
		assertEquals("Lunch", ShareEventDao.getInstance(edit).queryShareEvents("501", "501", team.getGid()).get(0).getTitle());
		final CalendarDao calendars = CalendarDao.getInstance(edit);
		// The event as the editor sent it, which is the key CalendarDao finds the personal copy
		// by.
		final ShareEvent sent = edit.shareEvent;
		// The personal copy is written after the finish, hence a separate wait.
		waitFor(() -> calendars.existsSharedEvent("501", sent));
		assertNotNull(calendars.getSharedEvent("501", sent));
		assertEquals("Lunch", calendars.getSharedEvent("501", sent).getTitle());

		// reopened, the box shows the copy; unchecking it removes the copy
		final EditShareRiliActivity again = openEditor(ShareEventDao.getInstance(edit).queryShareEvents("501", "501", team.getGid()).get(0));
		// The editor is reopened from the refreshed local row, not the original event, so it shows
		// the saved title and the box ticked.
		CheckBox personal = (CheckBox) again.findViewById(R.id.checkbox_add_to_personal);
		assertTrue(personal.isChecked());
		personal.setChecked(false);
		again.findViewById(R.id.tv_tab_right).performClick();
		waitFor(() -> again.isFinishing() && !calendars.existsSharedEvent("501", sent));
		assertFalse(calendars.existsSharedEvent("501", sent));
		assertEquals("[]", call("event/list?uid=501&gid=" + team.getGid()).getJSONArray("data").getJSONObject(0)
				.getString("tongbu_uid"));
	}

	@Test
	public void deletingFromTheEditorRemovesTheEventAndThePersonalCopy() throws Exception {
		ShareEvent event = stored("Dinner");
		final EditShareRiliActivity edit = openEditor(event);
		((CheckBox) edit.findViewById(R.id.checkbox_add_to_personal)).setChecked(true);
		edit.findViewById(R.id.tv_tab_right).performClick();
		final CalendarDao calendars = CalendarDao.getInstance(edit);
		// Waits for both the finish and the personal copy before the delete is tried.
		waitFor(() -> edit.isFinishing() && calendars.existsSharedEvent("501", edit.shareEvent));
		assertTrue(calendars.existsSharedEvent("501", edit.shareEvent));

		final EditShareRiliActivity again = openEditor(ShareEventDao.getInstance(edit).queryShareEvents("501", "501", team.getGid()).get(0));
		again.findViewById(R.id.button_delete).performClick();
		waitFor(() -> again.isFinishing() && !calendars.existsSharedEvent("501", again.shareEvent));
		assertFalse(calendars.existsSharedEvent("501", again.shareEvent));
		// The server keeps the event flagged is_delete "1", while the local share list for the
		// team becomes empty.
		assertEquals("1", call("event/list?uid=501&gid=" + team.getGid()).getJSONArray("data").getJSONObject(0)
				.getString("is_delete"));
		assertEquals(0, ShareEventDao.getInstance(edit).queryShareEvents("501", "501", team.getGid()).size());
	}

	@Test
	public void badTitlesAreRefusedAndARefusedEditChangesNothing() throws Exception {
		ShareEvent event = stored("Dinner");
		final EditShareRiliActivity edit = openEditor(event);
		EditText title = (EditText) edit.findViewById(R.id.plan_content_tv);
		// A blank title and a 19-character one are each refused without closing, and the save
		// button stays enabled, so the later tap is still accepted.
		title.setText("  ");
		edit.findViewById(R.id.tv_tab_right).performClick();
		title.setText("1234567890123456789");
		edit.findViewById(R.id.tv_tab_right).performClick();
		assertFalse(edit.isFinishing());
		assertTrue(edit.findViewById(R.id.tv_tab_right).isEnabled());

		// the event was deleted on the server meanwhile: the edit is refused, the local copy stays
		call("event/delete?uid=501&gid=" + team.getGid() + "&eid=" + event.getEid());
		// With the event and its team gone from the server, the save still closes the screen, but
		// the local copy keeps "Dinner".
		call("team/delete?uid=501&gid=" + team.getGid());
		title.setText("Lunch");
		edit.findViewById(R.id.tv_tab_right).performClick();
		waitFor(() -> edit.isFinishing());
		assertTrue(edit.isFinishing());
		assertEquals("Dinner", ShareEventDao.getInstance(edit).queryShareEvents("501", "501", team.getGid()).get(0).getTitle());
	}

	@Test
	public void anEditKeepsTheEventsTypeAndItsNinetyMinuteReminder() throws Exception {
		ShareEvent event = stored("Dinner");
		// Type 7, remind "4" and a custom 5400-second reminder (5400 / 60 = 90 minutes) are set
		// only on the object handed to the editor. They must survive in edit.shareEvent after the
		// title change.
		event.setType_id("7");
		event.setRemind("4");
		event.setUser_defined_remind("5400");
		final EditShareRiliActivity edit = openEditor(event);
		((EditText) edit.findViewById(R.id.plan_content_tv)).setText("Lunch");
		edit.findViewById(R.id.tv_tab_right).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("7", edit.shareEvent.getType_id());
		assertEquals("5400", edit.shareEvent.getUser_defined_remind());
	}

	@Test
	public void aTimedEventOverTheMonthEndShowsItsHours() throws Exception {
		ShareEvent event = stored("Party");
		// From 23:00 on 31 January to 01:00 on 1 February is 2 hours across the month end, so the
		// label reads the continued-time text, 2, and the hour text.
		event.setStart_date("2025/01/31 23:00");
		event.setEnd_date("2025/02/01 01:00");
		EditShareRiliActivity edit = openEditor(event);
		assertEquals(StringUtils.getString(R.string.continued_time_point) + 2 + StringUtils.getString(R.string.date_hour),
				((TextView) edit.findViewById(R.id.tv_duration_not_allday)).getText().toString());
	}
}
