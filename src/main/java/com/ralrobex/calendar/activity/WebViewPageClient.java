/*
 * Keeps link navigation inside the same WebView: each requested URL is loaded into it, and
 * returning true stops any other handling.
 */
package com.ralrobex.calendar.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内的链接在本页打开
 */
class WebViewPageClient extends WebViewClient {
	final WebViewActivity activity;

	WebViewPageClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
