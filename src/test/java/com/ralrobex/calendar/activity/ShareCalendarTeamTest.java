/*
 * Covers creating, viewing, editing, deleting and quitting shared calendar teams, and provides
 * helpers that the other share tests import. setUp starts StubServer and stores uid 501 as the
 * logged-in user. call sends a GET as any user, and onServer finds a team in that user's list.
 * team turns a response's data object into a ShareCalendarTeam, and open launches a screen with
 * the team as an extra. Each test acts through the screens, then checks both the server's view
 * through onServer and the local ShareTeamDao.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.ShareTeamDao;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareCalendarTeamTest {

	/**
	 * Every request path, such as team/add or member/join, is appended directly to this base.
	 */
	static final String API = "http://api.calendarapp.example/share/";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		login("501");
	}

	/**
	 * Writes the uid straight into default shared preferences under user.uid. commit stores it
	 * synchronously, before any screen built afterwards reads it.
	 */
	static void login(String uid) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("user.uid", uid).commit();
	}

	/** Idles the main looper until the condition holds, at most about ten seconds. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// 600 rounds of 50 ms give the ten-second bound. The condition is checked before each
		// sleep, so one that already holds returns at once. The final idle runs even after a
		// timeout, which does not fail here; callers assert afterwards.
		for (int i = 0; i < 600 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another user's request straight to the stand-in (what a second phone would send). */
	static JSONObject call(String path) throws Exception {
		// An error status makes getInputStream throw, which fails the calling test with an
		// IOException.
		HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
		InputStream in = c.getInputStream();
		// The \A delimiter makes the Scanner return the whole body as one token.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}

	/** The team as the stand-in lists it for the user, or null. */
	static JSONObject onServer(String uid, String gid) throws Exception {
		// Returns null when the gid is not in that user's list, so a chained getString then throws
		// a NullPointerException.
		org.json.JSONArray data = call("team/list?uid=" + uid).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			if (data.getJSONObject(i).getString("gid").equals(gid)) {
				return data.getJSONObject(i);
			}
		}
		return null;
	}

	static ShareCalendarTeam team(JSONObject json) {
		// Gson maps the fields of the response's data object onto ShareCalendarTeam. A response
		// without data makes optJSONObject return null, and toString then throws.
		return new com.google.gson.Gson().fromJson(json.optJSONObject("data").toString(), ShareCalendarTeam.class);
	}

	static void clickPopup(int id) {
		// Uses the most recently shown popup, so it must be called right after the click that
		// opens the confirmation.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	static <T extends Activity> T open(Class<T> type, ShareCalendarTeam team) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("team", team);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void creatingATeamStoresItAndOpensTheInvite() throws Exception {
		final AddShareCalendarActivity activity = Robolectric.buildActivity(AddShareCalendarActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_name)).setText("家庭");
		// With only a name the complete button stays disabled; typing the description is what the
		// test relies on before clicking.
		assertFalse(activity.findViewById(R.id.button_complete).isEnabled());
		((EditText) activity.findViewById(R.id.edit_discribe)).setText("家里的安排");
		activity.findViewById(R.id.button_complete).performClick();
		// Creation is asynchronous. peek leaves the started intent in place for
		// getNextStartedActivity below.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InvateFriendActivity.class.getName(), next.getComponent().getClassName());
		ShareCalendarTeam team = (ShareCalendarTeam) next.getSerializableExtra("team");
		assertEquals("家庭", team.getName());
		// The created team reports rid "1". In creatorDeletesAndMemberQuits, a joined member's
		// copy reports "3".
		assertEquals("1", team.getRid());
		assertEquals("家里的安排", onServer("501", team.getGid()).getString("brief"));
		// The flags are OR-ed, so one stored row with the same gid and name is enough.
		boolean stored = false;
		for (ShareCalendarTeam t : ShareTeamDao.getInstance(activity).queryByUid("501")) {
			stored |= t.getGid().equals(team.getGid()) && "家庭".equals(t.getName());
		}
		assertTrue(stored);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void creatorSeesMembersAndRemovesOne() throws Exception {
		ShareCalendarTeam team = team(call("team/add?uid=501&name=Ball&brief=weekend"));
		call("member/join?uid=502&gid=" + team.getGid());
		call("member/join?uid=503&gid=" + team.getGid());

		final DetailShareCalendarActivity detail = open(DetailShareCalendarActivity.class, team);
		final TextView count = (TextView) detail.findViewById(R.id.text_number);
		// The count view becoming enabled is the wait's sign that the members have loaded.
		waitFor(() -> count.isEnabled());
		assertEquals("3人", count.getText().toString());
		// invite tile, delete tile, then the three members
		assertEquals(5, detail.members.size());

		GridView grid = (GridView) detail.findViewById(R.id.gridView_member);
		// Position 1 is the delete tile, given the tile order above.
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(DeleteMemberActivity.class.getName(), next.getComponent().getClassName());

		final DeleteMemberActivity delete = Robolectric.buildActivity(DeleteMemberActivity.class, next).setup().get();
		// the creator is not offered
		assertEquals(2, delete.members.size());
		((GridView) delete.findViewById(R.id.gridView_member)).performItemClick(null, 1, 1);
		// Selects the member at grid position 1, then confirms the removal through the popup's
		// ensure button.
		delete.findViewById(R.id.tv_tab_right).performClick();
		clickPopup(R.id.text_ensure);
		waitFor(() -> delete.isFinishing());
		assertTrue(delete.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
		// Three members minus the removed one leaves user_num "2".
		assertEquals("2", onServer("501", team.getGid()).getString("user_num"));
	}

	@Test
	public void creatorEditsTheTeam() throws Exception {
		ShareCalendarTeam team = team(call("team/add?uid=501&name=Work&brief=office"));
		// The team gets the creator's uid and is stored locally, so the later queryByUid("501")
		// check has a row in which to find the new name.
		team.setUid("501");
		ShareTeamDao.getInstance(RuntimeEnvironment.getApplication()).insert(team);
		final EditShareCalendarActivity edit = open(EditShareCalendarActivity.class, team);
		assertEquals("Work", ((EditText) edit.findViewById(R.id.edit_name)).getText().toString());
		((EditText) edit.findViewById(R.id.edit_name)).setText("Office");
		edit.findViewById(R.id.tv_tab_right).performClick();
		waitFor(() -> edit.isFinishing());

		// An edit is expected to finish with result code 10004 and the updated team under
		// respTeam.
		assertEquals(10004, shadowOf(edit).getResultCode());
		ShareCalendarTeam resp = (ShareCalendarTeam) shadowOf(edit).getResultIntent().getSerializableExtra("respTeam");
		assertEquals("Office", resp.getName());
		assertEquals("Office", onServer("501", team.getGid()).getString("name"));
		boolean stored = false;
		for (ShareCalendarTeam t : ShareTeamDao.getInstance(edit).queryByUid("501")) {
			stored |= t.getGid().equals(team.getGid()) && "Office".equals(t.getName());
		}
		assertTrue(stored);
	}

	@Test
	public void creatorDeletesAndMemberQuits() throws Exception {
		ShareCalendarTeam team = team(call("team/add?uid=501&name=Trip&brief=summer"));
		team.setUid("501");
		ShareTeamDao.getInstance(RuntimeEnvironment.getApplication()).insert(team);
		final DetailShareCalendarActivity detail = open(DetailShareCalendarActivity.class, team);
		// As creator, the delete button asks for confirmation in a popup before the request is
		// sent.
		detail.findViewById(R.id.button_delete).performClick();
		clickPopup(R.id.text_ensure);
		waitFor(() -> detail.isFinishing());
		assertEquals(10002, shadowOf(detail).getResultCode());
		// The server marks the team is_del "1", and no local row for that gid remains for 501.
		assertEquals("1", onServer("501", team.getGid()).getString("is_del"));
		for (ShareCalendarTeam t : ShareTeamDao.getInstance(detail).queryByUid("501")) {
			assertFalse(t.getGid().equals(team.getGid()));
		}

		// a member's button quits instead
		ShareCalendarTeam other = team(call("team/add?uid=601&name=Club&brief=chess"));
		call("member/join?uid=501&gid=" + other.getGid());
		// 501's view of a team it joined is read from 501's own list, where rid is "3".
		ShareCalendarTeam mine = new com.google.gson.Gson().fromJson(onServer("501", other.getGid()).toString(),
				ShareCalendarTeam.class);
		assertEquals("3", mine.getRid());
		final DetailShareCalendarActivity quit = open(DetailShareCalendarActivity.class, mine);
		// For a member, the right tab button is hidden.
		assertEquals(android.view.View.GONE, quit.findViewById(R.id.tv_tab_right).getVisibility());
		quit.findViewById(R.id.button_delete).performClick();
		clickPopup(R.id.text_ensure);
		waitFor(() -> quit.isFinishing());
		assertEquals(10002, shadowOf(quit).getResultCode());
		// Quitting marks useris_del "1" in 501's view, and the creator's count drops from two
		// members to one.
		assertEquals("1", onServer("501", other.getGid()).getString("useris_del"));
		assertEquals("1", onServer("601", other.getGid()).getString("user_num"));
	}
}
