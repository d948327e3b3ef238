/*
 * Callback for the timestamp request that comes before login. In each of its three outcomes it
 * calls LoginApi.login with the activity's account, password and request type, a timestamp, and a
 * LoginErrorHandler bound to the activity. The server's "timestamp" field is used when the
 * response parses as JSON. A JSON parse error or an HTTP failure uses the device clock in seconds
 * instead.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.LoginApi;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class LoginTimestampCallback extends AsyncHttpHelper.TextResponseCallback {
	final LoginActivity loginActivity;

	LoginTimestampCallback(LoginActivity activity, Context ctx) {
		super(ctx);
		this.loginActivity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		try {
			JSONObject json = new JSONObject(responseString);
			// optString gives "" when "timestamp" is absent, and login still proceeds. Malformed
			// JSON falls back to the local clock, as on failure.
			String ts = json.optString("timestamp");
			// A new LoginApi and error handler are built for each attempt. The handler is an inner
			// class of the activity, which is why it is created with the loginActivity.new form.
			LoginApi api = new LoginApi(loginActivity, loginActivity.reqType);
			LoginActivity.LoginErrorHandler errorHandler = loginActivity.new LoginErrorHandler(loginActivity);
			api.login(loginActivity, loginActivity.account, loginActivity.password, ts, errorHandler);
		} catch (JSONException e) {
			e.printStackTrace();
			// Integer division gives seconds, not milliseconds: for example, 1700000000123 ms
			// becomes "1700000000".
			String ts = (System.currentTimeMillis()/1000) + "";
			LoginApi api = new LoginApi(loginActivity, loginActivity.reqType);
			LoginActivity.LoginErrorHandler errorHandler = loginActivity.new LoginErrorHandler(loginActivity);
			api.login(loginActivity, loginActivity.account, loginActivity.password, ts, errorHandler);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// Fall back to the local clock when the server timestamp is unavailable
		String ts = (System.currentTimeMillis()/1000) + "";
		LoginApi api = new LoginApi(loginActivity, loginActivity.reqType);
		LoginActivity.LoginErrorHandler errorHandler = loginActivity.new LoginErrorHandler(loginActivity);
		api.login(loginActivity, loginActivity.account, loginActivity.password, ts, errorHandler);
	}

	@Override
	public void okCallBack(String response) throws Exception {}
}
