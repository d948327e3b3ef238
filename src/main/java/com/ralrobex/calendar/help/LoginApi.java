/*
 * Posts the account and password with a signature keyed on the account, and on success copies the
 * user fields from the reply's info object into preferences. reqType is sent as the login type.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * 账号密码登录，成功后保存用户信息
 */
public class LoginApi {

	private final String reqType;

	public LoginApi(Context context, String reqType) {
		this.reqType = reqType;
	}

	public void login(Context context, String account, final String password, String timestamp, ErrorHandler handler) {
		RequestParams params = ApiResponse.signed(account, timestamp);
		params.put("account", account);
		params.put("pwd", password);
		params.put("type", reqType);
		AsyncHttpHelper.postRequest(ApiResponse.HOST + "/mobile/login", params, new ApiResponse(context, handler) {
			@Override
			Object data(JSONObject json) throws Exception {
				// The info object is required; if it is missing, getJSONObject throws and the flow
				// ends in handleErrorCode(-1) with nothing stored.
				JSONObject info = json.getJSONObject("info");
				SharedPreferencesUtil.setString2("user.uid", info.optString("uid"));
				SharedPreferencesUtil.setString2("user.account", info.optString("account"));
				// The password comes from the caller, not from the reply, which is why the
				// parameter is final.
				SharedPreferencesUtil.setString2("user.pwd", password);
				SharedPreferencesUtil.setString2("user.nick", info.optString("nick"));
				SharedPreferencesUtil.setString2("user.photo", info.optString("photo"));
				SharedPreferencesUtil.setString2("user.sex", info.optString("sex"));
				SharedPreferencesUtil.setString2("user.birth", info.optString("birth"));
				SharedPreferencesUtil.setString2("user.email", info.optString("email"));
				SharedPreferencesUtil.setString2("user.constell", info.optString("constell"));
				SharedPreferencesUtil.setString2("jifen", info.optString("jifen"));
				SharedPreferencesUtil.setString2("qq_query", info.optString("qq_query"));
				SharedPreferencesUtil.setString2("wx_query", info.optString("wx_query"));
				SharedPreferencesUtil.setString2("wb_query", info.optString("wb_query"));
				// mb_status is set to "true" on every successful login.
				SharedPreferencesUtil.setString2("mb_status", "true");
				// Returning null makes ApiResponse call handleError() as the success signal.
				return null;
			}
		});
	}
}
