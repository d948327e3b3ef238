package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.help.AsyncHttpHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码验证通过后取时间戳，再解绑 unBindType 指定的第三方账号
 */
class UnbindTimestampHandler extends AsyncHttpHelper.TextResponseCallback {
	final SafeValidateResponseHandler owner;
	final SafeValidateActivity activity;

	UnbindTimestampHandler(SafeValidateResponseHandler owner, SafeValidateActivity activity) {
		super(activity);
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void okCallBack(String response) throws Exception {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		try {
			activity.unbindThird(activity.unBindType, new JSONObject(response).optString("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
		super.onFailure(statusCode, headers, response, throwable);
		activity.unbindThird(activity.unBindType, System.currentTimeMillis() / 1000 + "");
	}
}
