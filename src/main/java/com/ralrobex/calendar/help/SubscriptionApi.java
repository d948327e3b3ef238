/*
 * Fetches the subscription and order list for an account as raw text and hands it to the handler
 * unparsed. It does not use ApiResponse, so the reply is not checked as JSON here.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.net.SocketTimeoutException;

/**
 * 订阅接口：按账号查询已订阅的内容(我的订阅/订单)
 */
public class SubscriptionApi {

	private Context context;

	public SubscriptionApi(Context context) {
		this.context = context;
	}

	/** 返回文本为 "状态fengeJson订阅列表json"，交给handler.handleErrorData；-1访问失败，-2数据错误 */
	public void querySubscriptions(Context ctx, String account, String timestamp, final ErrorHandler handler) {
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("timestamp", timestamp);
		AsyncHttpHelper.getRequest("http://api.calendar.example/subscribe/order_list", params,
				new AsyncHttpHelper.TextResponseCallback(ctx) {
					@Override
					public void okCallBack(String response) throws Exception {
						// The -1 limit keeps empty trailing parts, so exactly one separator is
						// needed: "xfengeJsony" and "xfengeJson" both split into 2 parts and pass,
						// while text with no separator or with two separators gets -2.
						if (response != null && response.split("fengeJson", -1).length == 2) {
							handler.handleErrorData(response);
						} else {
							handler.handleErrorCode(-2);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						if (throwable instanceof SocketTimeoutException) {
							handler.handleTimeout();
						} else {
							handler.handleErrorCode(-1);
						}
					}
				});
	}
}
