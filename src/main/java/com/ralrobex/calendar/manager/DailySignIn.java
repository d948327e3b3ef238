/*
 * Posts the stored uid to the sign-in endpoint and calls onSignInFinished when the request ends,
 * whether it succeeded or failed. The reply body is not read.
 */
package com.ralrobex.calendar.manager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;

/**
 * 每日签到：已登录用户每天签到一次获得积分，服务端判断当天是否已签到
 */
public class DailySignIn {

	public interface SignInCallback {
		void onSignInFinished();
	}

	private Context context;
	private SignInCallback callback;

	public DailySignIn(Context context) {
		this.context = context;
	}

	/**
	 * setCallback must be called before start, because both reply paths call the callback without
	 * a check.
	 */
	public void setCallback(SignInCallback callback) {
		this.callback = callback;
	}

	public void start() {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		AsyncHttpHelper.postRequest("http://api.calendar.example/jifen/sign_in", params,
				new AsyncHttpHelper.TextResponseCallback(context) {
					@Override
					public void okCallBack(String response) throws Exception {
						callback.onSignInFinished();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						callback.onSignInFinished();
					}
				});
	}
}
