/*
 * Reads a server timestamp from the response, then starts SMS code verification for
 * SmsVerifyActivity with its phone, invite code, entered SMS code and that timestamp. Verification
 * runs whatever the outcome of the timestamp request. A parse error or a failed request falls back
 * to the device clock in whole seconds. Each path sends the verification result to the activity's
 * SmsVerifyCallback.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.VerificationCodeRequester;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadResponseHandler extends AsyncHttpHelper.TextResponseCallback {
	final SmsVerifyActivity activity;

	AvatarUploadResponseHandler(SmsVerifyActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			// optString does not throw when "timestamp" is missing, so only a malformed body
			// reaches the fallback in the catch block.
			String timestamp = jsonObject.optString("timestamp");
			new VerificationCodeRequester().verifyCode(activity, activity.phone, activity.inviteCode, activity.smsCode, timestamp,
					activity.new SmsVerifyCallback(activity));
		} catch (JSONException e) {
			e.printStackTrace();
			// Dividing milliseconds by 1000 truncates to seconds; for example, 12345678 ms becomes
			// "12345".
			new VerificationCodeRequester().verifyCode(activity, activity.phone, activity.inviteCode, activity.smsCode,
					System.currentTimeMillis() / 1000 + "", activity.new SmsVerifyCallback(activity));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		new VerificationCodeRequester().verifyCode(activity, activity.phone, activity.inviteCode, activity.smsCode,
				System.currentTimeMillis() / 1000 + "", activity.new SmsVerifyCallback(activity));
	}

	/**
	 * Left empty because this handler does all its work in onSuccess and onFailure above.
	 */
	@Override
	public void okCallBack(String response) throws Exception {
	}
}
