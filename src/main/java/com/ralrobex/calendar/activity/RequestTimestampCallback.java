/*
 * Once a timestamp is known, from the server or the device, it runs
 * SafeValidateActivity.verifyPassword with the password captured at construction.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

/**
 * 先取服务器时间戳，再验证登录密码；取不到时用本机时间
 */
class RequestTimestampCallback extends ServerTimestampCallback {
	final SafeValidateActivity activity;
	final String password;

	RequestTimestampCallback(SafeValidateActivity activity, Context context, String password) {
		super(context);
		this.activity = activity;
		this.password = password;
	}

	@Override
	void onTimestamp(String timestamp) {
		activity.verifyPassword(password, timestamp);
	}
}
