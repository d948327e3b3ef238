/*
 * Lazily created singleton that caches the stored uid and account. getInstance loads them only
 * once, so after a new login loadLoginInfo must be called again to refresh them.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.ralrobex.calendar.sync.PullSyncManager;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

/**
 * 当前登录的账号
 */
public class LoginManager {

	private static LoginManager instance;

	private String uid = "";
	private String account = "";

	public static synchronized LoginManager getInstance(Context context) {
		if (instance == null) {
			instance = new LoginManager();
			instance.loadLoginInfo(context);
		}
		return instance;
	}

	/** 从本地读取登录信息 */
	public void loadLoginInfo(Context context) {
		uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		account = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.account");
	}

	/** 退出登录：清除保存的密码、登录信息和上次拉取的时间（本地日程已清空，下次登录全部拉回） */
	public void logout(Context context) {
		// Only these four keys are removed; profile fields such as nick and photo stay in
		// preferences.
		SharedPreferencesUtil.clearSharedPreferencesKey(context, "user.pwd");
		SharedPreferencesUtil.clearSharedPreferencesKey(context, "user.uid");
		SharedPreferencesUtil.clearSharedPreferencesKey(context, "user.account");
		SharedPreferencesUtil.clearSharedPreferencesKey(context, PullSyncManager.PULL_TIME);
		// The cached fields are reset as well, because getInstance will not reload them.
		uid = "";
		account = "";
	}
}
