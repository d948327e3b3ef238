/*
 * Handles navigation and state views for the DingYue WebView. Every link click is intercepted. On
 * the find tab, links reload in place unless they carry the mall action parameter, and all other
 * links open through openMall. When a page finishes, the header is switched the same way as in
 * DingYueChromeClient. On a load error the WebView is hidden, the no-network layout is shown and
 * the WebView steps back.
 */
package com.ralrobex.calendar.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrobex.calendar.activity.MallActivity;
import com.ralrobex.calendar.util.LogUtil;

class DingYueWebViewClient extends WebViewClient {
    final DingYueActivity activity;

    DingYueWebViewClient(DingYueActivity activity) {
        this.activity =activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true means the WebView never follows a link by itself. On the find tab the
        // pending load is stopped and then either restarted with loadUrl or sent to openMall.
        if(activity.isFindTab) {
            view.stopLoading();
            if(url.contains(MallActivity.PARAM_NEW_WEBVIEW_ACTION)) {
                activity.openMall(url);
            } else {
                view.loadUrl(url);
            }
        } else {
            activity.openMall(url);
        }

        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtil.i("DingYueActivity", "onPageStarted >>> " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.i("DingYueActivity", "onPageFinished >>> " + url);
        if(!url.contains("Subscribe/index_next_2") && !url.contains("Activit_area/?filter")) {
            activity.topLayout.setVisibility(View.GONE);
            activity.titleText.setVisibility(View.VISIBLE);
            activity.titleText.setText(view.getTitle());
        } else {
            activity.topLayout.setVisibility(View.VISIBLE);
            activity.titleText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.i("DingYueActivity", "onReceivedError...");
        activity.webView.setVisibility(View.GONE);
        activity.noNetLayout.setVisibility(View.VISIBLE);
        activity.notLoginLayout.setVisibility(View.GONE);
        // Steps back one history entry after the WebView is hidden, so the failed page is no
        // longer the current one.
        activity.webView.goBack();
    }
}
