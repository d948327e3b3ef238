/*
 * Chains QQ login into a user-info request: after login completes it fetches the profile with the
 * current QQ token, and passes that result and any cancel to next.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ登录的结果：成功后取用户信息（昵称、头像），信息和取消都交给next
 */
class QqLoginListener implements IUiListener {
	final Context context;
	final Tencent tencent;
	final IUiListener next;

	QqLoginListener(Context context, Tencent tencent, IUiListener next) {
		this.context = context;
		this.tencent = tencent;
		this.next = next;
	}

	@Override
	public void onComplete(Object response) {
		// The login response itself is not read; only the token held by tencent is used.
		new UserInfo(context, tencent.getQQToken()).getUserInfo(next);
	}

	@Override
	public void onCancel() {
		next.onCancel();
	}
}
