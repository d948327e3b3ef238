/*
 * Small helpers: one picks the display name used when sharing from stored preferences, and one
 * trims server upload paths.
 */
package com.ralrobex.calendar.util;

import com.ralrobex.calendar.help.BaseApplication;

/**
 * 分享和头像路径用到的小工具
 */
public class MyUtils {

	/** 分享时显示的名字：昵称，没有昵称时用账号 */
	public static String getShareName() {
		String nick = SharedPreferencesUtil.getDefaultSharedPreferencesString(BaseApplication.getAppContext(), "user.nick");
		if (StringUtils.isEmpty(nick)) {
			// Falls back to the account only when the nickname is null, empty or only whitespace.
			return SharedPreferencesUtil.getDefaultSharedPreferencesString(BaseApplication.getAppContext(), "user.account");
		}
		return nick;
	}

	/**
	 * 服务器给的相对路径（如 "./Uploads/a.jpg"）去掉第一个 "/" 之前的部分，
	 * 得到可接在主机名后的 "/Uploads/a.jpg"。
	 */
	public static String spiltString(String path) {
		int index = path.indexOf("/");
		// With no "/" a leading one is added, so "a.jpg" becomes "/a.jpg".
		return index < 0 ? "/" + path : path.substring(index);
	}
}
