/*
 * Reads this app's version code and name from the package manager, and checks by package name
 * whether two other apps are installed. Each lookup that fails with NameNotFoundException returns
 * 0, "" or false instead of throwing.
 */
package com.ralrobex.calendar.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本应用版本及已安装应用的查询
 */
public class ApkUtils {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 is below any real version code, so a comparison against a remote code treats the
			// app as older.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isQQClientAvailable(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	/**
	 * A package counts as installed if getPackageInfo finds it at all; flags 0 asks for no extra
	 * details.
	 */
	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
