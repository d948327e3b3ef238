package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.PointTaskTest.login;
import static com.ralrobex.calendar.activity.PointTaskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.stub.PointsEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {

	private static String[] row(MyWalletActivity wallet, int position) {
		View v = wallet.walletAdapter.getView(position, null, wallet.listView);
		return new String[]{((TextView) v.findViewById(R.id.text_name)).getText().toString(),
				((TextView) v.findViewById(R.id.text_jifen)).getText().toString()};
	}

	@Test
	public void walletShowsPointsIncomeAndExpense() throws Exception {
		String uid = login();
		PointsEndpoints.income.put(uid, new ArrayList<String[]>(Arrays.asList(
				new String[]{"首次注册登录", "100", "2026-01-01 10:00"}, new String[]{"每日签到", "5", "2026-01-02 10:00"})));
		PointsEndpoints.expend.put(uid, new ArrayList<String[]>(Arrays.<String[]>asList(
				new String[]{"兑换礼品", "30", "2026-01-03 10:00"})));

		final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		waitFor(() -> "75".equals(wallet.text_current_points.getText().toString()) && wallet.payments.size() == 2);
		assertEquals("75", wallet.text_current_points.getText().toString());
		assertEquals(2, wallet.payments.size());
		assertEquals(Arrays.asList("每日签到", "+5"), Arrays.asList(row(wallet, 0)));

		wallet.findViewById(R.id.rel_outcome).performClick();
		waitFor(() -> wallet.payments.size() == 1);
		assertEquals(1, wallet.payments.size());
		assertEquals(Arrays.asList("兑换礼品", "-30"), Arrays.asList(row(wallet, 0)));

		wallet.findViewById(R.id.linear_qunzhu_reward).performClick();
		Intent next = shadowOf(wallet).getNextStartedActivity();
		assertEquals(MasterRewardActivity.class.getName(), next.getComponent().getClassName());

		// The mall button asks the main screen for the subscriptions tab (where the mall page is) and closes.
		wallet.findViewById(R.id.image_mall).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.lxc.broadcast.changetab", sent.get(sent.size() - 1).getAction());
		assertEquals(3, sent.get(sent.size() - 1).getIntExtra("tab_index", -1));
		assertTrue(wallet.isFinishing());
	}
}
