/*
 * Base for callbacks that need a timestamp before a signed request. It calls onTimestamp with the
 * server's value, or with device time in seconds when the request fails or the reply is not JSON.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取服务器时间戳交给 onTimestamp；取不到或回复不是 JSON 时用本机时间(秒)
 */
abstract class ServerTimestampCallback extends AsyncHttpHelper.TextResponseCallback {

	ServerTimestampCallback(Context context) {
		super(context);
	}

	abstract void onTimestamp(String timestamp);

	@Override
	public void okCallBack(String response) throws Exception {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		try {
			// A JSON reply without a "timestamp" key gives an empty string, not the device-time
			// fallback.
			onTimestamp(new JSONObject(response).optString("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
			onTimestamp(System.currentTimeMillis() / 1000 + "");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
		super.onFailure(statusCode, headers, response, throwable);
		onTimestamp(System.currentTimeMillis() / 1000 + "");
	}
}
