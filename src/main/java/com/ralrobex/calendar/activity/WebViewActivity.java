/*
 * Shows a web page in a WebView. The address and header title come from the launching intent's
 * "url" and "title" extras, and a back control closes the screen. Progress and page events go to
 * WebChromeProgressListener and WebViewPageClient, which both receive this activity, and Umeng
 * analytics is told of each resume and pause.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	
	WebView webView;
	ProgressBar progressBar;
	private TextView titleView;
	private TextView backImage;
	private String url;
	
	/**
	 * Starts true, and nothing in this class changes it.
	 */
	boolean isLoading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree);
		this.url = getIntent().getStringExtra("url");
		this.webView = (WebView) findViewById(R.id.webview);
		this.progressBar = (ProgressBar) findViewById(R.id.progress);
		this.backImage = (TextView) findViewById(R.id.back_image);
        this.backImage.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.title);
        String title = getIntent().getStringExtra("title");
        this.titleView.setText(title);

		// JavaScript is enabled before loadUrl, so the first page loads with it on.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebChromeProgressListener(this));
		webView.setWebViewClient(new WebViewPageClient(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause, so analytics sees each period the screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		}
	}
}
