/*
 * Broadcast receiver that reloads the order list for any intent it receives; the intent's action
 * and extras are not inspected.
 */
package com.ralrobex.calendar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderRefreshReceiver extends BroadcastReceiver {
	final MyOrderActivity myOrderActivity;

	OrderRefreshReceiver(MyOrderActivity activity) {
		this.myOrderActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		myOrderActivity.loadOrders();
	}
}
