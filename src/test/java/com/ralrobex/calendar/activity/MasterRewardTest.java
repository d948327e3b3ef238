/*
 * Checks the master reward screen against share calendar membership. The test creates a team
 * through post, fills it with joins, opens the screen and taps the level images. It reads state10,
 * state20 and state50 as 0 for a level not reached, 1 for reached and unclaimed, and 2 for
 * claimed, alongside the points balance in PointsEndpoints.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.PointTaskTest.login;
import static com.ralrobex.calendar.activity.PointTaskTest.settle;
import static com.ralrobex.calendar.activity.PointTaskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.stub.PointsEndpoints;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MasterRewardTest {

	@Test
	public void ownerClaimsTheReachedLevelOnly() throws Exception {
		String uid = login();
		// the user owns a share calendar that 24 others have joined
		String gid = post("/share/team/add", "uid=" + uid + "&name=" + URLEncoder.encode("读书会", "UTF-8"))
				.getJSONObject("data").getString("gid");
		// Joins under uids uid+"m0" to uid+"m23"; with the owner that makes 25 members, past the
		// 10 and 20 levels but not 50.
		for (int i = 0; i < 24; i++) {
			post("/share/member/join", "uid=" + uid + "m" + i + "&gid=" + gid);
		}
		final MasterRewardActivity master = Robolectric.buildActivity(MasterRewardActivity.class).setup().get();
		// state20 turning 1 marks the member count as loaded.
		waitFor(() -> master.state20 == 1);
		assertEquals("25人", master.topNumberText.getText().toString());
		assertEquals(1, master.state10);
		assertEquals(1, master.state20);
		assertEquals(0, master.state50);

		master.findViewById(R.id.image_10).performClick();
		waitFor(() -> master.state10 == 2);
		assertEquals(2, master.state10);
		// Claiming level 10 leaves the balance at 10.
		assertEquals(10, PointsEndpoints.balance(uid));

		// 50 members are not reached: the tap sends nothing.
		master.findViewById(R.id.image_50).performClick();
		settle();
		assertFalse(PointsEndpoints.claimed.get(uid).contains("m3"));
		assertEquals(10, PointsEndpoints.balance(uid));

		// The left tab closes the screen with RESULT_OK.
		master.findViewById(R.id.tv_tab_left).performClick();
		assertTrue(master.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(master).getResultCode());
	}

	/** Posts a form to the share calendar stand-in and answers its reply. */
	static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.calendarapp.example" + path).openConnection();
		// setDoOutput makes the request a POST that carries the form as its body.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// reply as one token; getInputStream throws on an error status, which fails the test.
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}
}
