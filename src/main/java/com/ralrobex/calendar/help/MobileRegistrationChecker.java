/*
 * Signs the phone number, posts it to the check endpoint and maps the boolean info.registered to a
 * RegisterStatus.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 查询手机号是否已注册，结果以RegisterStatus交给handleErrorData
 */
public class MobileRegistrationChecker {

	public enum RegisterStatus {
		REGISTERED, UNREGISTER
	}

	public void checkMobileRegistered(Context context, String phone, String timestamp, ErrorHandler handler) {
		RequestParams params = ApiResponse.signed(phone, timestamp);
		params.put("mobile", phone);
		AsyncHttpHelper.postRequest(ApiResponse.HOST + "/mobile/check_mobile", params, new ApiResponse(context, handler) {
			@Override
			Object data(JSONObject json) throws Exception {
				// A missing registered flag reads as false and gives UNREGISTER; a missing info
				// object throws and ends as handleErrorCode(-1).
				return json.getJSONObject("info").optBoolean("registered") ? RegisterStatus.REGISTERED : RegisterStatus.UNREGISTER;
			}
		});
	}
}
