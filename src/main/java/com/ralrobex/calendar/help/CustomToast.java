/*
 * Reuses one static Toast, so a new message replaces the one on screen instead of waiting behind
 * it.
 */
package com.ralrobex.calendar.help;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局只用一个 Toast，新消息替换正在显示的旧消息
 */
public class CustomToast {
	private static Toast toast;

	public static Toast createToast(Context context, String msg, int duration) {
		if (toast == null) {
			// The application context is used so the cached Toast does not keep a reference to the
			// Activity that first created it.
			toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		return toast;
	}

	public static void showMessage(Context context, String msg, int duration) {
		createToast(context, msg, duration).show();
	}

	public static void showMessageRes(Context context, int resId, int duration) {
		showMessage(context, context.getString(resId), duration);
	}
}
