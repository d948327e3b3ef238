/*
 * Posts a signed check of an SMS code, together with the phone and invite code, and reports
 * through ApiResponse.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 校验短信验证码
 */
public class VerificationCodeRequester {

	public void verifyCode(Context context, String phone, String inviteCode, String smsCode, String timestamp, ErrorHandler handler) {
		RequestParams params = ApiResponse.signed(phone, timestamp);
		params.put("mobile", phone);
		params.put("invite_code", inviteCode);
		params.put("code", smsCode);
		AsyncHttpHelper.postRequest(ApiResponse.HOST + "/mobile/check_code", params, new ApiResponse(context, handler));
	}

	/** 不先取服务器时间，用本机时间校验 */
	public void checkCodeForNext(Context context, String phone, String inviteCode, String smsCode, ErrorHandler handler) {
		// Dividing milliseconds by 1000 gives whole seconds, the same unit the other signed calls
		// use.
		verifyCode(context, phone, inviteCode, smsCode, System.currentTimeMillis() / 1000 + "", handler);
	}
}
