/*
 * Checks that the mall screen loads its autologin page for the logged-in uid.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.PointTaskTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrobex.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

	@Test
	public void mallOpensTheUsersSessionPage() throws Exception {
		String uid = login();
		MallActivity mall = Robolectric.buildActivity(MallActivity.class).create().get();
		// The web view is the first child of ll_webcontent; the expected URL is the fixed mall
		// address with the uid from login appended.
		WebView web = (WebView) ((ViewGroup) mall.findViewById(R.id.ll_webcontent)).getChildAt(0);
		assertEquals("http://m.calendar.example/mall/autologin?uid=" + uid, shadowOf(web).getLastLoadedUrl());
	}
}
