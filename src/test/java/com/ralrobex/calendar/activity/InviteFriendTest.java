/*
 * Exercises inviting people to a shared calendar team against StubServer, reusing login, team
 * creation and raw calls from ShareCalendarTeamTest. setUp logs user 501 in and creates the team
 * most tests work on. The tests cover copying the invite link, and following it as user 502
 * through a browsable intent into MainActivity. They also cover the share buttons with client
 * packages absent or installed, and the member grid of the team's detail screen. clipboard reads
 * the copied text, and install registers a package by name with Robolectric's package manager.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.call;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.open;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.team;
import static com.ralrobex.calendar.activity.ShareCalendarTeamTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.fragment.ShareCalendarFragmentTest;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.pullrefresh.PullToRefreshListView;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

	/**
	 * Team created by user 501 in setUp; its gid ends every expected invite link.
	 */
	ShareCalendarTeam team;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShareCalendarTeamTest.login("501");
		// call sends the raw team/add request to the server, and team turns its answer into a
		// ShareCalendarTeam.
		team = team(call("team/add?uid=501&name=Family&brief=home"));
	}

	static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first item of the primary clip, so something must have been copied before it
		// is called.
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Only the package name is set, so package lookups by that name find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void inviteScreenCopiesTheLinkAndEntersTheCalendar() throws Exception {
		InvateFriendActivity invite = open(InvateFriendActivity.class, team);
		invite.findViewById(R.id.image_link).performClick();
		// The copied link ends with the creator's uid and the team gid.
		assertTrue(clipboard().endsWith("/inviteuser/index/c_uid/501/gid/" + team.getGid()));
		assertEquals(StringUtils.getString(R.string.copy_to_clipboard_success), ShadowToast.getTextOfLatestToast());

		invite.findViewById(R.id.button_enter_calendar).performClick();
		Intent next = shadowOf(invite).getNextStartedActivity();
		assertEquals(ShareCalendarActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(team.getGid(), ((ShareCalendarTeam) next.getSerializableExtra("team")).getGid());
		// Entering the calendar passes the team as a serializable extra and closes the invite
		// screen.
		assertTrue(invite.isFinishing());
	}

	@Test
	public void anotherUserJoinsThroughTheCopiedLink() throws Exception {
		// This test creates its own team through the add screen, so the invite screen gets that
		// team from the add screen's intent rather than from setUp.
		final AddShareCalendarActivity add = Robolectric.buildActivity(AddShareCalendarActivity.class).setup().get();
		((EditText) add.findViewById(R.id.edit_name)).setText("Choir");
		((EditText) add.findViewById(R.id.edit_discribe)).setText("Sundays");
		add.findViewById(R.id.button_complete).performClick();
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
		// still returns it.
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		InvateFriendActivity invite = Robolectric.buildActivity(InvateFriendActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		final String gid = ((ShareCalendarTeam) invite.getIntent().getSerializableExtra("team")).getGid();
		invite.findViewById(R.id.image_link).performClick();

		// user A, logged in, opens the link: the browser loads the page, the system hands its link to the app
		PreferenceManager.getDefaultSharedPreferences(invite).edit().putString("user.uid", "502")
				.putString("lastVersionName", "1.0").commit();
		InputStream in = new URL(clipboard()).openStream();
		// The \A delimiter makes Scanner return the whole page as one token, and the first href in
		// it is the link the app must handle.
		Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		assertTrue(href.find());
		// Resolves the link the way the system would for a browser, with the BROWSABLE category,
		// and the match must be MainActivity.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(href.group(1))).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo app = invite.getPackageManager().resolveActivity(view, 0);
		assertEquals(MainActivity.class.getName(), app.activityInfo.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				view.setClassName(app.activityInfo.packageName, app.activityInfo.name)).setup().get();

		// The link opens the third tab, index 2, with the no-network bar hidden.
		assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertEquals(View.GONE, main.findViewById(R.id.top_no_net).getVisibility());
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// rowOf stays negative until the team's row is listed, so the wait covers the list load.
		waitFor(() -> list.getAdapter() != null && ShareCalendarFragmentTest.rowOf(list, gid) >= 0);
		assertTrue(ShareCalendarFragmentTest.rowOf(list, gid) >= 0);
		// On the server, user 502 now belongs to the team with useris_del "0".
		assertEquals("0", ShareCalendarTeamTest.onServer("502", gid).getString("useris_del"));
	}

	@Test
	public void missingClientsAreToldAndACancelledQqShareLeavesTheScreen() throws Exception {
		InvateFriendActivity invite = open(InvateFriendActivity.class, team);
		// No client packages are installed yet, so each share button shows its own not-installed
		// toast.
		invite.findViewById(R.id.image_qq).performClick();
		assertEquals(StringUtils.getString(R.string.share_fail_for_not_install_qq), ShadowToast.getTextOfLatestToast());
		invite.findViewById(R.id.image_weixin).performClick();
		assertEquals(StringUtils.getString(R.string.share_fail_for_not_install_wx), ShadowToast.getTextOfLatestToast());

		// with QQ there, the stand-in answers "cancelled": nothing is shown and the screen stays
		install("com.tencent.mobileqq");
		// Clearing earlier toasts lets the null check below see only what the second tap produces.
		ShadowToast.reset();
		invite.findViewById(R.id.image_qq).performClick();
		// Runs whatever the share posted before checking that no toast, finish or new screen
		// followed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertFalse(invite.isFinishing());
		assertNull(shadowOf(invite).getNextStartedActivity());
	}

	@Test
	public void memberDetailListsMembersInvitesAndClosesAfterARemoval() throws Exception {
		// User 502 joins directly on the server so the team has two members.
		call("member/join?uid=502&gid=" + team.getGid());
		final DetailShareCalendarActivity detail = open(DetailShareCalendarActivity.class, team);
		final TextView count = (TextView) detail.findViewById(R.id.text_number);
		// The member count becomes clickable only once it is enabled, after the details have
		// loaded.
		waitFor(() -> count.isEnabled());
		count.performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(DetailMemberActivity.class.getName(), next.getComponent().getClassName());

		DetailMemberActivity members = Robolectric.buildActivity(DetailMemberActivity.class, next).setup().get();
		// The title brackets the count 2: the creator plus the member who joined.
		assertEquals(StringUtils.getString(R.string.team_member) + StringUtils.getString(R.string.left_brackets) + "2"
				+ StringUtils.getString(R.string.right_brackets),
				((TextView) members.findViewById(R.id.tv_tab_center)).getText().toString());
		GridView grid = (GridView) members.findViewById(R.id.gridView_member);
		// invite tile, delete tile, the creator and the member
		assertEquals(4, grid.getAdapter().getCount());

		// Position 0 is the invite tile. It opens a popup whose link button copies the invite and
		// closes the popup.
		grid.performItemClick(null, 0, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.image_link).performClick();
		assertFalse(popup.isShowing());
		assertTrue(clipboard().endsWith("/inviteuser/index/c_uid/501/gid/" + team.getGid()));

		// Position 1 is the delete tile. Feeding RESULT_OK back from the delete screen makes the
		// member screen finish with RESULT_OK too.
		grid.performItemClick(null, 1, 1);
		Intent delete = shadowOf(members).getNextStartedActivity();
		assertEquals(DeleteMemberActivity.class.getName(), delete.getComponent().getClassName());
		shadowOf(members).receiveResult(delete, Activity.RESULT_OK, null);
		assertTrue(members.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
	}
}
