package com.ralrobex.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TabHost;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.LoginActivity;
import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.activity.PointTaskTest;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.ApkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DingYueTest {

	private static DingYueActivity openTab(MainActivity main) {
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (DingYueActivity) main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
	}

	@Test
	public void subscribedTabLoadsTheUsersPage() throws Exception {
		String uid = PointTaskTest.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DingYueActivity tab = openTab(main);
		assertEquals(View.GONE, tab.notLoginLayout.getVisibility());
		tab.getView().findViewById(R.id.text_dingyue).performClick();
		assertEquals("http://api.example/Subscribe/index_next_2/uid/" + uid, shadowOf(tab.webView).getLastLoadedUrl());
	}

	@Test
	public void withoutLoginTheTabAsksForLogin() throws Exception {
		StubServer.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("lastVersionName", ApkUtils.getVersionName(RuntimeEnvironment.getApplication())).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DingYueActivity tab = openTab(main);
		assertEquals(View.VISIBLE, tab.notLoginLayout.getVisibility());
		tab.getView().findViewById(R.id.text_dingyue).performClick();
		assertEquals("http://api.example/Subscribe/index_next_2/uid/1", shadowOf(tab.webView).getLastLoadedUrl());
		tab.getView().findViewById(R.id.tv_notlogin).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
