/*
 * Shows a web page in a WebView with JavaScript enabled. The page comes from the "url" intent
 * extra, and the header shows the "title" extra. WebChromeHandler and WebViewHandler receive this
 * activity as their context. The back text view finishes the activity, and Umeng analytics tracks
 * the resume and pause of each session.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * Silences the lint warning raised by the setJavaScriptEnabled call in onCreate.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity implements View.OnClickListener {
	/**
	 * 顶部布局--返回按钮
	 */
	private TextView backButton, titleView;
	WebView webView;
	ProgressBar progressBar;
	private String url;
	boolean isLoading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree);
		url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.webview);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		backButton = (TextView) findViewById(R.id.back_image);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		String title = getIntent().getStringExtra("title");
		titleView.setText(title);

		// JavaScript is enabled before loadUrl so the first page load can run scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebChromeHandler(this));
		webView.setWebViewClient(new WebViewHandler(this));
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		}
	}
}
