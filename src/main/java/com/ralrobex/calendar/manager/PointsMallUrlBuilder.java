/*
 * Builds the points-mall entry URL for the current user by reading the uid from default shared
 * preferences on every call and appending it as a percent-encoded query parameter, so "a b" is
 * sent as "a%20b".
 */
package com.ralrobex.calendar.manager;

import android.content.Context;
import android.net.Uri;

import com.ralrobex.calendar.util.SharedPreferencesUtil;

/**
 * 积分商城的入口地址：带上当前用户的uid，由商城服务端建立登录会话(未登录时uid为空)
 */
public class PointsMallUrlBuilder {

	private Context context;

	public PointsMallUrlBuilder(Context context) {
		this.context = context;
	}

	public String buildUrl() {
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		return "http://m.calendar.example/mall/autologin?uid=" + Uri.encode(uid);
	}
}
