/*
 * Timer task that routes the splash screen: it opens the guide pager when the guide was never
 * shown or the installed version name is newer than the last guided one, otherwise the main
 * screen. First-run defaults are written only on the guide path, and the splash finishes in both
 * cases.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;

import com.ralrobex.calendar.util.ApkUtils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import java.math.BigInteger;
import java.util.TimerTask;

class GuideSplashTask extends TimerTask {
	final GuideActivity activity;

	GuideSplashTask(GuideActivity edit) {
		super();
		this.activity = edit;
	}

	@Override
	public void run() {
		// 如果版本没变之前打开过，就进入主界面
		if ("".equals(activity.hasShowedGuide) || compareVersionNames(ApkUtils.getVersionName(activity), activity.lastShownGuideVersion) > 0) {
			Intent intent = new Intent(activity, GuidePagerActivity.class);
			activity.startActivity(intent);
			// 第一次进入时写入默认设置和默认日程类型
			if (!"1".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(activity, "main_first"))) {
				activity.initDefaultPreferences();
			}
		} else {
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
		}
		activity.finish();
	}

	/**
	 * Compares dotted version names part by part: all-digit parts numerically ("1.10" > "1.9"),
	 * other parts as strings; if the shared parts match, the longer name wins, so "1.2.1" > "1.2".
	 */
	private static int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
			int c;
			if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
				c = new BigInteger(pa[i]).compareTo(new BigInteger(pb[i]));
			} else {
				c = pa[i].compareTo(pb[i]);
			}
			if (c != 0) {
				return c;
			}
		}
		return pa.length - pb.length;
	}
}
