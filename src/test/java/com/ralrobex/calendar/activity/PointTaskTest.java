package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.constant.Constant;
import com.ralrobex.calendar.stub.PointsEndpoints;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.ApkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PointTaskTest {

	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Idles the main looper for about half a second. */
	public static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static String login() throws Exception {
		StubServer.start();
		String uid = "p" + System.nanoTime();
		// An installed app that has run this version before: MainActivity logs out on a version change.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("user.uid", uid)
				.putString("lastVersionName", ApkUtils.getVersionName(RuntimeEnvironment.getApplication())).commit();
		return uid;
	}

	@Test
	public void firstLoginPointsAreClaimedOnceOnly() throws Exception {
		String uid = login();
		PointTaskActivity task = Robolectric.buildActivity(PointTaskActivity.class).setup().get();
		PointTaskActivity stale = Robolectric.buildActivity(PointTaskActivity.class).setup().get();
		final Button first = (Button) task.findViewById(R.id.btn_first_login);
		final Button staleFirst = (Button) stale.findViewById(R.id.btn_first_login);
		waitFor(() -> "领取".equals(first.getText().toString()) && "领取".equals(staleFirst.getText().toString()));
		assertEquals("领取", first.getText().toString());

		first.performClick();
		waitFor(() -> "已领取".equals(first.getText().toString())
				&& "100".equals(PreferenceManager.getDefaultSharedPreferences(task).getString(Constant.USER_POINTS, "")));
		assertEquals("已领取", first.getText().toString());
		assertEquals("100", PreferenceManager.getDefaultSharedPreferences(task).getString(Constant.USER_POINTS, ""));
		assertEquals(100, PointsEndpoints.balance(uid));

		// A screen opened before the claim still offers it: the server refuses the second claim.
		staleFirst.performClick();
		waitFor(() -> "积分已领取".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("积分已领取", ShadowToast.getTextOfLatestToast());
		assertEquals(100, PointsEndpoints.balance(uid));
		assertEquals(1, PointsEndpoints.income.get(uid).size());
	}

	@Test
	public void withoutLoginTheButtonsOpenLogin() throws Exception {
		StubServer.start();
		PointTaskActivity task = Robolectric.buildActivity(PointTaskActivity.class).setup().get();
		Button explore = (Button) task.findViewById(R.id.btn_explore_calendar);
		assertEquals("登录领积分", explore.getText().toString());
		explore.performClick();
		Intent next = shadowOf(task).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
