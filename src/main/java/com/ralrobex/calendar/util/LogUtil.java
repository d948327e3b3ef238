/*
 * Thin static wrappers that pass a tag and message unchanged to android.util.Log at info and error
 * level.
 */
package com.ralrobex.calendar.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
