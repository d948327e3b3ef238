/*
 * Enables JavaScript on a WebView, exposes this object to pages as jsBridge, and calls page
 * functions by loading javascript: URLs.
 */
package com.ralrobex.calendar.manager;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/**
 * 商城页面与客户端之间的js桥：注入接口对象，调用页面中的js函数
 */
public class JsBridge {

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public void injectInterface(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "jsBridge");
	}

	/** 调用页面中名为function的js函数(页面中有该函数时)，fromApp告知页面是否由客户端动作触发 */
	public void runScript(WebView webView, String function, boolean fromApp) {
		// For the function onPay and true, this loads javascript:if(typeof
		// onPay=='function'){onPay(true);}.
		webView.loadUrl("javascript:if(typeof " + function + "=='function'){" + function + "(" + fromApp + ");}");
	}
}
