/*
 * Once a timestamp arrives, it asks SafeValidateActivity to unbind the type in its unBindType
 * field, read at that moment rather than at construction.
 */
package com.ralrobex.calendar.activity;

/**
 * 密码验证通过后取时间戳，再解绑 unBindType 指定的第三方账号
 */
class UnbindTimestampHandler extends ServerTimestampCallback {
	final SafeValidateResponseHandler owner;
	final SafeValidateActivity activity;

	UnbindTimestampHandler(SafeValidateResponseHandler owner, SafeValidateActivity activity) {
		super(activity);
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	void onTimestamp(String timestamp) {
		activity.unbindThird(activity.unBindType, timestamp);
	}
}
