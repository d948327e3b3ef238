/*
 * Tells whether a service with the given fully qualified class name is in the activity manager's
 * list of running services.
 */
package com.ralrobex.calendar.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 组件状态
 */
public class ComponentsUtils {

	/** className 为服务的完整类名 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every entry; the first matching class name returns true.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
