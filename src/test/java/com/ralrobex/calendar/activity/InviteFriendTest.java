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
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

	ShareCalendarTeam team;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShareCalendarTeamTest.login("501");
		team = team(call("team/add?uid=501&name=Family&brief=home"));
	}

	static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void inviteScreenCopiesTheLinkAndEntersTheCalendar() throws Exception {
		InvateFriendActivity invite = open(InvateFriendActivity.class, team);
		invite.findViewById(R.id.image_link).performClick();
		assertTrue(clipboard().endsWith("/inviteuser/index/c_uid/501/gid/" + team.getGid()));
		assertEquals(StringUtils.getString(R.string.copy_to_clipboard_success), ShadowToast.getTextOfLatestToast());

		invite.findViewById(R.id.button_enter_calendar).performClick();
		Intent next = shadowOf(invite).getNextStartedActivity();
		assertEquals(ShareCalendarActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(team.getGid(), ((ShareCalendarTeam) next.getSerializableExtra("team")).getGid());
		assertTrue(invite.isFinishing());
	}

	@Test
	public void missingClientsAreToldAndACancelledQqShareLeavesTheScreen() throws Exception {
		InvateFriendActivity invite = open(InvateFriendActivity.class, team);
		invite.findViewById(R.id.image_qq).performClick();
		assertEquals(StringUtils.getString(R.string.share_fail_for_not_install_qq), ShadowToast.getTextOfLatestToast());
		invite.findViewById(R.id.image_weixin).performClick();
		assertEquals(StringUtils.getString(R.string.share_fail_for_not_install_wx), ShadowToast.getTextOfLatestToast());

		// with QQ there, the stand-in answers "cancelled": nothing is shown and the screen stays
		install("com.tencent.mobileqq");
		ShadowToast.reset();
		invite.findViewById(R.id.image_qq).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertFalse(invite.isFinishing());
		assertNull(shadowOf(invite).getNextStartedActivity());
	}

	@Test
	public void memberDetailListsMembersInvitesAndClosesAfterARemoval() throws Exception {
		call("member/join?uid=502&gid=" + team.getGid());
		final DetailShareCalendarActivity detail = open(DetailShareCalendarActivity.class, team);
		final TextView count = (TextView) detail.findViewById(R.id.text_number);
		waitFor(() -> count.isEnabled());
		count.performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(DetailMemberActivity.class.getName(), next.getComponent().getClassName());

		DetailMemberActivity members = Robolectric.buildActivity(DetailMemberActivity.class, next).setup().get();
		assertEquals(StringUtils.getString(R.string.team_member) + StringUtils.getString(R.string.left_brackets) + "2"
				+ StringUtils.getString(R.string.right_brackets),
				((TextView) members.findViewById(R.id.tv_tab_center)).getText().toString());
		GridView grid = (GridView) members.findViewById(R.id.gridView_member);
		// invite tile, delete tile, the creator and the member
		assertEquals(4, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.image_link).performClick();
		assertFalse(popup.isShowing());
		assertTrue(clipboard().endsWith("/inviteuser/index/c_uid/501/gid/" + team.getGid()));

		grid.performItemClick(null, 1, 1);
		Intent delete = shadowOf(members).getNextStartedActivity();
		assertEquals(DeleteMemberActivity.class.getName(), delete.getComponent().getClassName());
		shadowOf(members).receiveResult(delete, Activity.RESULT_OK, null);
		assertTrue(members.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
	}
}
