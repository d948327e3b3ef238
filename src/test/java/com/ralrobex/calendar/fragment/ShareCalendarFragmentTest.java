/*
 * Tests for the shared-calendar tab (tab 2), run against StubServer, which setUp starts before
 * each test along with a stored user id of 701. Teams are created and inspected by calling the
 * server's share endpoints directly through call. MainActivity is then built, the tab is opened,
 * and waitFor polls until the team's row shows up. The invite test also reads the static
 * MainActivity.shareTeam, which must be null once a link has been handled.
 */
package com.ralrobex.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TabHost;

import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.activity.ShareCalendarActivity;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.stub.StubServer;

import org.json.JSONArray;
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
public class ShareCalendarFragmentTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// what the login writes; lastVersionName keeps MainActivity from logging out after an update
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("user.uid", "701").putString("lastVersionName", "1.0").commit();
	}

	/**
	 * Checks the condition before each round, then sleeps 50 ms and runs main-looper tasks, for at
	 * most 600 rounds (about 30 seconds); it never fails on timeout. The final idle flushes tasks
	 * posted after the last check, even when the condition held at once.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Issues a GET to the share API path and parses the whole reply as one JSON object. The \\A
	 * delimiter makes Scanner.next return the entire body, and an empty body makes it throw.
	 */
	static JSONObject call(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.calendarapp.example/share/" + path).openConnection();
		InputStream in = c.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}

	/**
	 * Clicking tab 2 and idling once lets the fragment attach before it is looked up by the
	 * current tab tag.
	 */
	public static ShareCalendarFragment shareTab(MainActivity main) {
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildTabViewAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ShareCalendarFragment) main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
	}

	/** The list position of the team's row, or -1. */
	public static int rowOf(ListView list, String gid) {
		// Items other than ShareCalendarTeam are skipped, and the first team with the gid wins.
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			Object item = list.getAdapter().getItem(p);
			if (item instanceof ShareCalendarTeam && gid.equals(((ShareCalendarTeam) item).getGid())) {
				return p;
			}
		}
		return -1;
	}

	@Test
	public void tabListsTheUsersTeamsAndOpensOne() throws Exception {
		String gid = call("team/add?uid=701&name=Home&brief=family").getJSONObject("data").getString("gid");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ShareCalendarFragment tab = shareTab(main);
		final ListView list = tab.listView.getRefreshableView();
		// The adapter may still be null until the team list has loaded.
		waitFor(() -> list.getAdapter() != null && rowOf(list, gid) >= 0);
		int row = rowOf(list, gid);
		assertTrue(row >= 0);

		list.performItemClick(null, row, row);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareCalendarActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(gid, ((ShareCalendarTeam) next.getSerializableExtra("team")).getGid());
	}

	@Test
	public void inviteLinkJoinsTheTeamAndADeletedTeamIsRefused() throws Exception {
		final String gid = call("team/add?uid=801&name=Band&brief=music").getJSONObject("data").getString("gid");
		// Invite link to team gid from its creator 801. The signed-in user 701 from setUp is the
		// one who joins, so the team's user_num goes to 2.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralrobexcalendar://share/" + gid + "/c_uid/801"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		final ShareCalendarFragment tab = shareTab(main);
		final ListView list = tab.listView.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && rowOf(list, gid) >= 0);
		assertTrue(rowOf(list, gid) >= 0);
		assertNull(MainActivity.shareTeam);
		assertEquals("2", call("team/list?uid=801").getJSONArray("data").getJSONObject(0).getString("user_num"));

		// a link to a deleted calendar: the invite is dropped and nobody joins
		final String gone = call("team/add?uid=802&name=Old&brief=x").getJSONObject("data").getString("gid");
		call("team/delete?uid=802&gid=" + gone);
		link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralrobexcalendar://share/" + gone + "/c_uid/802"));
		MainActivity again = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		shareTab(again);
		// Returns at once if shareTeam is already null, after one final idle.
		waitFor(() -> MainActivity.shareTeam == null);
		assertNull(MainActivity.shareTeam);
		// User 701's teams must not include the deleted one.
		JSONArray mine = call("team/list?uid=701").getJSONArray("data");
		for (int i = 0; i < mine.length(); i++) {
			assertTrue(!gone.equals(mine.getJSONObject(i).getString("gid")));
		}
	}
}
