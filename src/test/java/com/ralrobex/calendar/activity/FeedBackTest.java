/*
 * Drives the feedback screen against StubServer. An empty submission must show the input prompt
 * and keep the screen open. A filled one must finish the screen, show the success toast and append
 * exactly one entry to AccountEndpoints.feedbacks.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.stub.AccountEndpoints;
import com.ralrobex.calendar.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	@Test
	public void feedbackIsSentAndEmptyOneRefused() throws Exception {
		StubServer.start();
		FeedBackActivity feed = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// The count is taken before submitting because feedbacks is a shared static list that
		// earlier tests may already have filled.
		int before = AccountEndpoints.feedbacks.size();
		feed.findViewById(R.id.tv_tab_right).performClick();
		assertEquals(feed.getString(R.string.feedback_input), ShadowToast.getTextOfLatestToast());
		assertFalse(feed.isFinishing());

		((EditText) feed.findViewById(R.id.edit_feed)).setText("  周视图希望显示农历  ");
		((EditText) feed.findViewById(R.id.edit_phone)).setText("13800000701");
		feed.findViewById(R.id.tv_tab_right).performClick();
		// The screen is not finished right after the click, so RegisterTest.waitUntil polls for
		// isFinishing before the success toast is read.
		RegisterTest.waitUntil(feed::isFinishing);
		assertEquals(feed.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		// Reads the shared list under its own lock. The new entry ends with the typed text without
		// its surrounding spaces and the phone in brackets, so the screen must trim the input.
		synchronized (AccountEndpoints.feedbacks) {
			assertEquals(before + 1, AccountEndpoints.feedbacks.size());
			assertTrue(AccountEndpoints.feedbacks.get(before).endsWith(": 周视图希望显示农历 (13800000701)"));
		}
	}
}
