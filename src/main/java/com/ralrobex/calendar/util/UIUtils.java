/*
 * Helpers for converting dp to pixels, reading screen height, hiding the soft keyboard and
 * rejecting repeated clicks.
 */
package com.ralrobex.calendar.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面尺寸、软键盘、连续点击判断
 */
public class UIUtils {
	/**
	 * Shared by every caller of isFastClick, so clicks on different views count against each
	 * other. It starts at 0, so the first click is never fast.
	 */
	private static long lastClickTime;

	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: density 1.5 and 1 dp give 2.
		return (int) (dp * scale + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 有焦点的输入框时收起软键盘 */
	public static void hintKbTwo(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && activity.getCurrentFocus() != null
				&& activity.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 距上次点击不到 1 秒算连续点击 */
	public static boolean isFastClick() {
		return isFastClick(1000L);
	}

	/** 距上次点击不到 interval 毫秒时返回 true；每次调用都记下这次的时间 */
	public static boolean isFastClick(long interval) {
		long now = System.currentTimeMillis();
		// The time is recorded even for a rejected click, so steady tapping faster than interval
		// keeps being rejected.
		boolean fast = now - lastClickTime < interval;
		lastClickTime = now;
		return fast;
	}
}
