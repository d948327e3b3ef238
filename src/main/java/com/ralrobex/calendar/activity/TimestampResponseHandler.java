/*
 * Reads a server timestamp from the response, then asks for an SMS code to be sent to the
 * activity's phone with its invite code and that timestamp. The outcome is reported to the
 * activity's GetCodeCallback. A parse error or a failed request still sends the request, using the
 * device clock in whole seconds. The base class handler runs first on each path.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.SmsRequester;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class TimestampResponseHandler extends AsyncHttpHelper.TextResponseCallback {
	final SmsVerifyActivity activity;

	TimestampResponseHandler(SmsVerifyActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			// optString does not throw on a missing key, so only a malformed body reaches the
			// clock fallback.
			String timestamp = jsonObject.optString("timestamp");
			new SmsRequester().sendSmsCode(activity, activity.phone, activity.inviteCode, timestamp,
					activity.new GetCodeCallback(activity));
		} catch (JSONException e) {
			e.printStackTrace();
			new SmsRequester().sendSmsCode(activity, activity.phone, activity.inviteCode, System.currentTimeMillis() / 1000 + "",
					activity.new GetCodeCallback(activity));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// A failed timestamp request does not stop the SMS request; only the source of the
		// timestamp changes.
		new SmsRequester().sendSmsCode(activity, activity.phone, activity.inviteCode, System.currentTimeMillis() / 1000 + "",
				activity.new GetCodeCallback(activity));
	}

	@Override
	public void okCallBack(String response) throws Exception {
	}
}
