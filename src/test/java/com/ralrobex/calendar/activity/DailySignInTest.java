/*
 * Robolectric test of the main screen's daily sign-in, run against StubServer's points endpoints.
 * The first launch after login records today's date and leaves a balance of 5. A second launch on
 * the same day sends one more sign-in request, but the balance and the income entries stay as they
 * were.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.PointTaskTest.login;
import static com.ralrobex.calendar.activity.PointTaskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrobex.calendar.stub.PointsEndpoints;
import com.ralrobex.calendar.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DailySignInTest {

	/**
	 * Counts exact matches of the sign-in POST in the server's request log.
	 */
	private static int signInRequests() {
		return Collections.frequency(StubServer.state.requests, "POST api.calendar.example/jifen/sign_in");
	}

	@Test
	public void mainScreenSignsInOncePerDay() throws Exception {
		String uid = login();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Robolectric.buildActivity(MainActivity.class).setup();
		// Sign-in runs asynchronously, so the test waits for both the recorded day and the balance
		// before asserting.
		waitFor(() -> PointsEndpoints.signDays.containsKey(uid) && PointsEndpoints.balance(uid) == 5);
		assertTrue(PointsEndpoints.signDays.get(uid).contains(today));
		assertEquals(5, PointsEndpoints.balance(uid));

		// Opening the main screen again the same day signs in again, and the server refuses it.
		final int before = signInRequests();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> signInRequests() > before);
		assertEquals(before + 1, signInRequests());
		assertEquals(5, PointsEndpoints.balance(uid));
		// A single income entry means the refused second sign-in awarded nothing.
		assertEquals(1, PointsEndpoints.income.get(uid).size());
	}
}
