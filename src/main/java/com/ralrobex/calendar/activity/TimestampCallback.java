package com.ralrobex.calendar.activity;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 先取服务器时间戳，再绑定手机号和密码；取不到时用本机时间
 */
class TimestampCallback extends AsyncHttpHelper.TextResponseCallback {
	final SetPasswordActivity activity;
	final String password;

	TimestampCallback(SetPasswordActivity activity, Context context, String password) {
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
			activity.bindAccount(password, new JSONObject(response).optString("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
		super.onFailure(statusCode, headers, response, throwable);
		activity.bindAccount(password, System.currentTimeMillis() / 1000 + "");
	}
}
