package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.PointTaskTest.login;
import static com.ralrobex.calendar.activity.PointTaskTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.stub.PointsEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

	private static MyOrderActivity open(String account) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("user.account", account).commit();
		final MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		final ListView list = (ListView) orders.findViewById(R.id.orderListView);
		final View none = orders.findViewById(R.id.no_order_include);
		waitFor(() -> list.getAdapter() != null || none.getVisibility() == View.VISIBLE);
		return orders;
	}

	@Test
	public void myOrdersListTheAccountsSubscriptions() throws Exception {
		String uid = login();
		String account = "138" + (System.nanoTime() % 100000000L);
		PointsEndpoints.subscriptions.add(new String[]{uid, account, "7002", "世界读书日", "4月23日", "2026-01-01 10:00",
				"0", "0"});
		PointsEndpoints.subscriptions.add(new String[]{"other", "other", "7003", "植树节", "3月12日", "2026-01-01 10:00",
				"0", "0"});
		MyOrderActivity orders = open(account);
		ListView list = (ListView) orders.findViewById(R.id.orderListView);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());

		MyOrderActivity empty = open("139" + (System.nanoTime() % 100000000L));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_order_include).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.orderListView).getVisibility());
	}
}
