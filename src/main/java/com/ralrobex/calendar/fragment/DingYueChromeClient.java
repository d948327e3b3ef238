/*
 * Each time a page title arrives, switches the DingYue header between its top layout and a plain
 * title, based on the WebView's current URL.
 */
package com.ralrobex.calendar.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralrobex.calendar.util.LogUtil;

class DingYueChromeClient extends WebChromeClient {
    final DingYueActivity activity;

    DingYueChromeClient(DingYueActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        LogUtil.i("DingYueActivity", "currentUrl:" + activity.webView.getUrl());
        // This is the same URL test as onPageFinished in DingYueWebViewClient. Pages with neither
        // marker show the title text, and the two marked pages show topLayout instead.
        if(!activity.webView.getUrl().contains("Subscribe/index_next_2") && !activity.webView.getUrl().contains("Activit_area/?filter")) {
            activity.topLayout.setVisibility(View.GONE);
            activity.titleText.setVisibility(View.VISIBLE);
            activity.titleText.setText(title);
        } else {
            activity.topLayout.setVisibility(View.VISIBLE);
            activity.titleText.setVisibility(View.GONE);
        }

    }
}
