/*
 * Posts a signed request to send an SMS code to a phone, along with an invite code. It reports
 * through ApiResponse with no success payload, so success arrives as handleError().
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 请求发送短信验证码
 */
public class SmsRequester {

	public void sendSmsCode(Context context, String phone, String inviteCode, String timestamp, ErrorHandler handler) {
		RequestParams params = ApiResponse.signed(phone, timestamp);
		params.put("mobile", phone);
		params.put("invite_code", inviteCode);
		AsyncHttpHelper.postRequest(ApiResponse.HOST + "/mobile/send_code", params, new ApiResponse(context, handler));
	}
}
