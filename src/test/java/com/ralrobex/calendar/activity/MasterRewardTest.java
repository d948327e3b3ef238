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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MasterRewardTest {

	@Test
	public void ownerClaimsTheReachedLevelOnly() throws Exception {
		String uid = login();
		PointsEndpoints.masterTeams.put(uid, new String[]{"读书会", "25"});
		final MasterRewardActivity master = Robolectric.buildActivity(MasterRewardActivity.class).setup().get();
		waitFor(() -> master.state20 == 1);
		assertEquals("25人", master.topNumberText.getText().toString());
		assertEquals(1, master.state10);
		assertEquals(1, master.state20);
		assertEquals(0, master.state50);

		master.findViewById(R.id.image_10).performClick();
		waitFor(() -> master.state10 == 2);
		assertEquals(2, master.state10);
		assertEquals(10, PointsEndpoints.balance(uid));

		// 50 members are not reached: the tap sends nothing.
		master.findViewById(R.id.image_50).performClick();
		settle();
		assertFalse(PointsEndpoints.claimed.get(uid).contains("m3"));
		assertEquals(10, PointsEndpoints.balance(uid));

		master.findViewById(R.id.tv_tab_left).performClick();
		assertTrue(master.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(master).getResultCode());
	}
}
