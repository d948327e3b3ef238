/*
 * Parses the account API's JSON reply and routes each outcome to one ErrorHandler method.
 * Subclasses override data() to pull a success payload and store fields from it. signed() builds
 * the shared time, sign_id and sign parameters, which callers extend before posting to HOST.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.util.MD5Utils;

import org.apache.http.Header;
import org.json.JSONObject;

import java.net.SocketTimeoutException;

/**
 * 账号接口的返回处理：{"status":"true"|"false","code":错误码,"msg":..,"info":..}，结果交给ErrorHandler
 */
class ApiResponse extends AsyncHttpHelper.TextResponseCallback {

	static final String HOST = "http://api.calendar.example";

	private final ErrorHandler handler;

	ApiResponse(Context context, ErrorHandler handler) {
		super(context);
		this.handler = handler;
	}

	/** 带签名的请求参数：sign = md5(key + time + 密钥) */
	static RequestParams signed(String key, String timestamp) {
		RequestParams params = new RequestParams();
		params.put("time", timestamp);
		params.put("sign_id", "1100");
		// The key, the timestamp and a fixed string are joined in that order before hashing;
		// callers pass the uid, account or phone they also send, and the same timestamp goes in
		// time.
		params.put("sign", MD5Utils.toMD5(key + timestamp + "YzMxYjMyMzY0Y2UxOWNhOGZjZDE1MGE0MTdlY2NlNTg="));
		return params;
	}

	/** 成功时交给ErrorHandler的数据，默认没有 */
	Object data(JSONObject json) throws Exception {
		return null;
	}

	@Override
	public void okCallBack(String response) throws Exception {
		JSONObject json;
		try {
			json = new JSONObject(response);
		} catch (Exception e) {
			handler.handleErrorText(response);
			return;
		}
		if ("true".equals(json.optString("status"))) {
			Object data = data(json);
			// A null payload (the default data()) and a payload the handler declines both fall
			// through to handleError(). An exception from data() escapes to onSuccess, which turns
			// it into onFailure and so into handleErrorCode(-1).
			if (data == null || !handler.handleErrorData(data)) {
				handler.handleError();
			}
		} else {
			// A missing code reads as 1, and the server msg is shown only when handleErrorCode
			// leaves the code unhandled.
			int code = json.optInt("code", 1);
			if (!handler.handleErrorCode(code)) {
				handler.handleErrorMessage(code, json.optString("msg"));
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		if (throwable instanceof SocketTimeoutException) {
			handler.handleTimeout();
		} else {
			handler.handleErrorCode(-1);
		}
	}
}
