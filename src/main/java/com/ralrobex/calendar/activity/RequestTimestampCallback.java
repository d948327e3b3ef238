package com.ralrobex.calendar.activity;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 先取服务器时间戳，再验证登录密码；取不到时用本机时间
 */
class RequestTimestampCallback extends AsyncHttpHelper.TextResponseCallback {
	final SafeValidateActivity activity;
	final String password;

	RequestTimestampCallback(SafeValidateActivity activity, Context context, String password) {
		super(context);
		this.activity = activity;
		this.password = password;
	}

	@Override
	public void okCallBack(String response) throws Exception {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		try {
			activity.verifyPassword(password, new JSONObject(response).optString("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
		super.onFailure(statusCode, headers, response, throwable);
		activity.verifyPassword(password, System.currentTimeMillis() / 1000 + "");
	}
}
