/*
 * Sends phone-number registration and password-reset requests as asynchronous POSTs to the API
 * host.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 手机号注册和找回密码
 */
public class AccountService {

	public void register(Context context, String phone, String password, String timestamp, ErrorHandler handler) {
		// The parameters start from ApiResponse.signed, then account and pwd are added; the reply
		// goes to a new ApiResponse that wraps handler.
		RequestParams params = ApiResponse.signed(phone, timestamp);
		params.put("account", phone);
		params.put("pwd", password);
		AsyncHttpHelper.postRequest(ApiResponse.HOST + "/mobile/register", params, new ApiResponse(context, handler));
	}

	public void forgetPassword(Context context, String phone, String password, String code, String timestamp, ErrorHandler handler) {
		RequestParams params = ApiResponse.signed(phone, timestamp);
		params.put("account", phone);
		params.put("pwd", password);
		// The only difference from register is this extra code field and the endpoint.
		params.put("code", code);
		AsyncHttpHelper.postRequest(ApiResponse.HOST + "/mobile/forget_pwd", params, new ApiResponse(context, handler));
	}
}
