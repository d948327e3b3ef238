/*
 * Shows the subscription square in a WebView, keyed by the logged-in user id from default
 * preferences. onCreateView registers login, logout and connectivity receivers, binds the header
 * and overlay views, shows the not-logged-in layout when no id is stored, and then calls loadPage;
 * onDestroy unregisters the receivers. loadPage builds the square and already-subscribed URLs from
 * userId, enables JavaScript, turns off caching, and installs SubscribeChromeClient and
 * SubscribeWebViewClient. Clicks reload the square, open LoginActivity, go back, or load the
 * already-subscribed page, re-reading userId first where a login may have changed it.
 */
package com.ralrobex.calendar;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.calendar.util.SharedPreferencesUtil;

/**
 * 订阅广场页
 * 
 */

@SuppressLint("SetJavaScriptEnabled")
public class DingYueActivity extends Fragment implements View.OnClickListener {
	/**
	 * Same text as the center tab title set in onCreateView.
	 */
	public static String title = "订阅广场";

	WebView webView;
	TextView tabCenter;
	TextView tabLeft;
	TextView tabRight;
	private TextView notLoginText;// 未登录
	LinearLayout noNetLayout;
	LinearLayout notLoginLayout;

	private String subscribeUrl;
	private String alreadySubscribedUrl;

	private BroadcastReceiver loginSuccessReceiver;
	private BroadcastReceiver loginOutReceiver;
	private BroadcastReceiver extraReceiver;
	private BroadcastReceiver connectivityReceiver;

	String userId;
	Handler handler = new Handler();
	int selectedIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_ding_yue, container, false);

		// 添加广播监听
		registerReceivers();

		webView = (WebView) view.findViewById(R.id.webview);
		tabCenter = (TextView) view.findViewById(R.id.tv_tab_center);
		tabLeft = (TextView) view.findViewById(R.id.tv_tab_left);
		tabRight = (TextView) view.findViewById(R.id.tv_tab_right);

		noNetLayout = (LinearLayout) view.findViewById(R.id.nonet_layout);
		notLoginLayout = (LinearLayout) view.findViewById(R.id.notlogin_layout);
		notLoginText = (TextView) view.findViewById(R.id.tv_notlogin);
		// Both side tabs start invisible even though they are labelled and wired here.
		tabLeft.setVisibility(View.INVISIBLE);
		tabRight.setVisibility(View.INVISIBLE);
		tabLeft.setText("返回");
		tabCenter.setText("订阅广场");
		tabRight.setText("已订阅");
		tabLeft.setOnClickListener(this);
		tabRight.setOnClickListener(this);
		noNetLayout.setOnClickListener(this);
		notLoginText.setOnClickListener(this);
		notLoginLayout.setOnClickListener(this);

		// 获取用户登录信息
		userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid");

		// An empty stored id counts as not logged in and shows the login overlay; loadPage then
		// falls back to uid "1" for the square.
		if (userId.length() == 0) {
			notLoginLayout.setVisibility(View.VISIBLE);
		}

		loadPage();// 加载网页
		
		return view ;
	}

	/**
	 * 加载网页
	 */
	final void loadPage() {
		// An empty userId selects the fallback uid "1" for the square, while the
		// already-subscribed URL uses userId as it is, even when empty.
		if (userId.length() == 0) {// 未登录，取默认值
			subscribeUrl = "http://api.calendar.example/subscribe/index_next/uid/" + "1";
		} else {
			subscribeUrl = "http://api.calendar.example/subscribe/index_next/uid/" + userId;
		}
		/****** 已订阅 *********/
		alreadySubscribedUrl = "http://api.calendar.example/subscribe/already_next/uid/" + userId;

		// JavaScript is on and the cache is bypassed, so each load fetches the page fresh.
		webView.getSettings().setJavaScriptEnabled(true);// 允许webview使用javascript
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		webView.loadUrl(subscribeUrl);// 加载数据

		webView.setWebChromeClient(new SubscribeChromeClient(this));
		webView.setWebViewClient(new SubscribeWebViewClient(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nonet_layout :
				// The no-network overlay acts as a retry: userId is read again, so a login since
				// the last load is picked up.
				userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid");
				loadPage();
				break;

			case R.id.tv_notlogin :
				// 跳到登录页面
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				break;

			case R.id.tv_tab_left :// 左上角的返回操作
				goBackOrReload();
				break;

			case R.id.tv_tab_right :// 右上角已订阅过的广场
				// userId and the URL are rebuilt at click time, so the page reflects the current
				// login.
				userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid");
				alreadySubscribedUrl = "http://api.calendar.example/subscribe/already_next/uid/" + userId;
				webView.loadUrl(alreadySubscribedUrl);

				break;
		}
	}

	/** 注册广播 */
	private void registerReceivers() {
		// Unregistering first means a repeated onCreateView replaces each earlier registration
		// instead of adding a second one.
		unregisterReceivers();
		loginSuccessReceiver = new LoginSuccessReceiver(this);
		getActivity().registerReceiver(loginSuccessReceiver, new IntentFilter("com.example.broadcast.loginsuccess"));

		loginOutReceiver = new LoginOutReceiver(this);
		getActivity().registerReceiver(loginOutReceiver, new IntentFilter("com.example.broadcast.loginout"));

		connectivityReceiver = new NetworkChangeReceiver2(this);
		getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
	}

	/** 注销广播 */
	private void unregisterReceivers() {
		if (loginSuccessReceiver != null) {
			getActivity().unregisterReceiver(loginSuccessReceiver);
		}

		if (loginOutReceiver != null) {
			getActivity().unregisterReceiver(loginOutReceiver);
		}

		if (extraReceiver != null) {
			getActivity().unregisterReceiver(extraReceiver);
		}

		if (connectivityReceiver != null) {
			getActivity().unregisterReceiver(connectivityReceiver);
		}
	}

	/** 返回键具体操作 */
	public void goBackOrReload() {
		// The title text decides the action: when it reads 已订阅, the square is reloaded with a
		// fresh userId; otherwise the WebView steps back in its history.
		if (tabCenter.getText().toString().equals("已订阅")) {
			userId = SharedPreferencesUtil.getDefaultSharedPreferencesString(getActivity(), "user.uid");
			loadPage();// 重新加载订阅广场
		} else {
			webView.goBack();
		}
	}

	/** 广播切换当前Tab */
	final void broadcastTabChange(int index) {
		// Sends the index under "tab_index" to receivers of the changetab action.
		Intent intent = new Intent("com.example.broadcast.changetab");
		intent.putExtra("tab_index", index);
		getActivity().sendBroadcast(intent);
	}

}
