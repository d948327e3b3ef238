/*
 * Reads a server timestamp from the response, then checks whether the activity's phone number is
 * registered, passing that timestamp. The check always runs: a parse error or a failed request
 * substitutes the device clock in whole seconds. The result goes to a CheckAccountCallback built
 * with requestType, so the next step knows which request started the check.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.MobileRegistrationChecker;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SmsTimestampResponseHandler extends AsyncHttpHelper.TextResponseCallback {
	final SmsVerifyActivity activity;
	/**
	 * Request type given at construction and passed unchanged to each CheckAccountCallback this
	 * handler creates.
	 */
	final int requestType;

	SmsTimestampResponseHandler(SmsVerifyActivity activity, Context context, int requestType) {
		super(context);
		this.activity = activity;
		this.requestType = requestType;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			// optString does not throw when the key is missing, so only a malformed body reaches
			// the fallback below.
			String timestamp = jsonObject.optString("timestamp");
			new MobileRegistrationChecker().checkMobileRegistered(activity, activity.phone, timestamp,
					activity.new CheckAccountCallback(activity, requestType));
		} catch (JSONException e) {
			e.printStackTrace();
			// Dividing milliseconds by 1000 truncates to seconds; for example, 98765 ms gives
			// "98".
			new MobileRegistrationChecker().checkMobileRegistered(activity, activity.phone, System.currentTimeMillis() / 1000 + "",
					activity.new CheckAccountCallback(activity, requestType));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		new MobileRegistrationChecker().checkMobileRegistered(activity, activity.phone, System.currentTimeMillis() / 1000 + "",
				activity.new CheckAccountCallback(activity, requestType));
	}

	@Override
	public void okCallBack(String response) throws Exception {
	}
}
