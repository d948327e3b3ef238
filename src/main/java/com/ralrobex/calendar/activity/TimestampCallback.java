/*
 * Once a timestamp arrives, from the server or the device, it calls
 * SetPasswordActivity.bindAccount with the password captured at construction.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

/**
 * 先取服务器时间戳，再绑定手机号和密码；取不到时用本机时间
 */
class TimestampCallback extends ServerTimestampCallback {
	final SetPasswordActivity activity;
	final String password;

	TimestampCallback(SetPasswordActivity activity, Context context, String password) {
		super(context);
		this.activity = activity;
		this.password = password;
	}

	@Override
	void onTimestamp(String timestamp) {
		activity.bindAccount(password, timestamp);
	}
}
