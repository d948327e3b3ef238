/*
 * Tests the wallet screen: its points total, the income and expense lists switched by rel_outcome,
 * and the links to the master reward and the mall. Income rows are seeded straight into
 * PointsEndpoints.income for the uid from login. Expenses come from an exchange made on the mall
 * page in the main screen's web view. row reads one rendered line of walletAdapter as its name and
 * its signed points.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.PointTaskTest.login;
import static com.ralrobex.calendar.activity.PointTaskTest.waitFor;
import static com.ralrobex.calendar.fragment.DingYueTest.fetch;
import static com.ralrobex.calendar.fragment.DingYueTest.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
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
		// Builds the row view afresh from the adapter, so it reflects the adapter's current data
		// rather than what the list last drew.
		View v = wallet.walletAdapter.getView(position, null, wallet.listView);
		return new String[]{((TextView) v.findViewById(R.id.text_name)).getText().toString(),
				((TextView) v.findViewById(R.id.text_jifen)).getText().toString()};
	}

	@Test
	public void walletShowsPointsAndIncome() throws Exception {
		String uid = login();
		// Two income rows of 100 and 5, so the total shown must read 105.
		PointsEndpoints.income.put(uid, new ArrayList<String[]>(Arrays.asList(
				new String[]{"首次注册登录", "100", "2026-01-01 10:00"}, new String[]{"每日签到", "5", "2026-01-02 10:00"})));

		final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		waitFor(() -> "105".equals(wallet.text_current_points.getText().toString()) && wallet.payments.size() == 2);
		assertEquals("105", wallet.text_current_points.getText().toString());
		assertEquals(2, wallet.payments.size());
		// Row 0 is the later entry, with its amount prefixed "+", so the list runs newest first.
		assertEquals(Arrays.asList("每日签到", "+5"), Arrays.asList(row(wallet, 0)));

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

	/** Back from the master reward on the expenses tab, the list and the highlighted tab agree. */
	@Test
	public void backFromTheRewardTheIncomeShowsUnderItsOwnTab() throws Exception {
		String uid = login();
		PointsEndpoints.income.put(uid, new ArrayList<String[]>(Arrays.asList(
				new String[]{"首次注册登录", "100", "2026-01-01 10:00"}, new String[]{"每日签到", "5", "2026-01-02 10:00"})));
		final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		waitFor(() -> wallet.payments.size() == 2);
		// Switches to the expenses list before leaving, so the reload on return is what the final
		// checks examine.
		wallet.findViewById(R.id.rel_outcome).performClick();
		PointTaskTest.settle();
		wallet.findViewById(R.id.linear_qunzhu_reward).performClick();
		Intent reward = shadowOf(wallet).getNextStartedActivity();
		// RESULT_OK from the reward screen makes the wallet reload; the list must come back as
		// income, with isOutcome false.
		shadowOf(wallet).receiveResult(reward, android.app.Activity.RESULT_OK, null);
		waitFor(() -> wallet.payments.size() == 2);
		assertEquals(Arrays.asList("每日签到", "+5"), Arrays.asList(row(wallet, 0)));
		assertEquals(false, wallet.isOutcome);
	}

	@Test
	public void mallRefusesAGiftBeyondThePointsAndTheExchangeShowsInTheExpenses() throws Exception {
		String uid = login();
		MainActivity main = LaunchTest.launchToMain();
		waitFor(() -> PointsEndpoints.balance(uid) == 5); // the main screen's daily sign-in
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		// Tab index 3 holds the mall page; its web view is found through the fragment tagged with
		// the current tab.
		tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView()
				.findViewById(R.id.webview);
		// fetch reads the page at the view's last loaded URL, which must show the 5 points from
		// sign-in.
		String mall = fetch(shadowOf(web).getLastLoadedUrl());
		assertTrue(mall.contains("当前积分：5"));

		// The web view hands each tapped link to the app, which loads it in the same view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(mall, "定制台历"));
		// The first gift is refused; the second succeeds and spends the 5 points, so the wallet
		// below shows 0.
		assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("积分不足"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(mall, "日历壁纸"));
		assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("兑换成功"));

		tabHost.getTabWidget().getChildTabViewAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rel_wallet).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// The wallet is built from the intent that the rel_wallet tap queued.
		final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, open).setup().get();
		// On the income tab only the sign-in entry remains, one row, and the total reads 0 after
		// the 5-point exchange.
		waitFor(() -> "0".equals(wallet.text_current_points.getText().toString()) && wallet.payments.size() == 1);
		assertEquals("0", wallet.text_current_points.getText().toString());
		wallet.findViewById(R.id.rel_outcome).performClick();
		waitFor(() -> wallet.payments.size() == 1 && "日历壁纸".equals(row(wallet, 0)[0]));
		assertEquals(1, wallet.payments.size());
		// The exchange appears as an expense of 5 shown with a "-" sign.
		assertEquals(Arrays.asList("日历壁纸", "-5"), Arrays.asList(row(wallet, 0)));
	}
}
