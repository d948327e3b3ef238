/*
 * Timestamp callback that leads into the order query on each of its three paths. Each path reads
 * the stored "user.account" preference and calls SubscriptionApi.querySubscriptions with that
 * account, a timestamp and an OrderResponseCallback bound to the order activity. On success the
 * server's "timestamp" field is used. If the body is not valid JSON, or the request fails, the
 * device clock in seconds is sent instead. Apart from where the timestamp comes from, the three
 * paths build the request the same way.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.SubscriptionApi;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class MyOrderCallback extends AsyncHttpHelper.TextResponseCallback {
	final MyOrderActivity myOrderActivity;

	MyOrderCallback(MyOrderActivity activity, Context ctx) {
		super(ctx);
		myOrderActivity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		try {
			JSONObject json = new JSONObject(responseString);
			// optString gives "" when "timestamp" is absent, and the query still runs. Malformed
			// JSON falls back to the local clock.
			String ts = json.optString("timestamp");
			SubscriptionApi api = new SubscriptionApi(myOrderActivity);
			// The account is read when the response arrives, not when the request was sent.
			String account = SharedPreferencesUtil.getDefaultSharedPreferencesString(myOrderActivity, "user.account");
			// OrderResponseCallback is an inner class of the activity, so it is created through
			// the activity instance.
			MyOrderActivity.OrderResponseCallback callback = myOrderActivity.new OrderResponseCallback(myOrderActivity);
			api.querySubscriptions(myOrderActivity, account, ts, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			SubscriptionApi api = new SubscriptionApi(myOrderActivity);
			String account = SharedPreferencesUtil.getDefaultSharedPreferencesString(myOrderActivity, "user.account");
			// Integer division drops the milliseconds: for example, 1700000000999 ms becomes
			// "1700000000".
			String ts = (System.currentTimeMillis()/1000) + "";
			MyOrderActivity.OrderResponseCallback callback = myOrderActivity.new OrderResponseCallback(myOrderActivity);
			api.querySubscriptions(myOrderActivity, account, ts, callback);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		SubscriptionApi api = new SubscriptionApi(myOrderActivity);
		String account = SharedPreferencesUtil.getDefaultSharedPreferencesString(myOrderActivity, "user.account");
		// Fall back to the local clock when the server timestamp is unavailable
		String ts = (System.currentTimeMillis()/1000) + "";
		MyOrderActivity.OrderResponseCallback callback = myOrderActivity.new OrderResponseCallback(myOrderActivity);
		api.querySubscriptions(myOrderActivity, account, ts, callback);
	}

	@Override
	public void okCallBack(String response) throws Exception {}
}
