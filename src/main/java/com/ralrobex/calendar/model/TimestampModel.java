/*
 * Fetches a server timestamp over HTTP and hands it to a caller's ResultCallback. getTimestamp
 * sends a GET with no parameters through AsyncHttpHelper along with an anonymous handler. The
 * handler parses the response body as JSON and reports either the timestamp or a -1 error to the
 * listener passed in.
 */
package com.ralrobex.calendar.model;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 时间戳统计
 *
 */
public class TimestampModel {

	/**
	 * Replaced on every getTimestamp call. The callbacks report to the listener passed to
	 * their own call, not to this field.
	 */
	ResultCallback mHttpListener;
	private String url = "http://stats.example/statistics/timestamp";

	public void getTimestamp(Context context, final ResultCallback listener) {
		this.mHttpListener = listener;
		// 发送请求
		AsyncHttpHelper.getRequestNoParams(url, new AsyncHttpHelper.TextResponseCallback(
				context) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				try {

					// A body that is not JSON and a missing "timestamp" key both end in the catch.
					// An exception thrown by the listener's own onResultWithData also lands there,
					// so that listener then also receives onResult(-1, "json exception").
					JSONObject jsonObj = new JSONObject(responseString);
					long time = jsonObj.getLong("timestamp");
					// The 200 here is fixed and does not pass on the HTTP statusCode.
					listener.onResultWithData(200, "ok", time);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResult(-1, "json exception");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listener.onResult(-1, "request failure");
			}
			@Override
			public void okCallBack(String s) throws Exception {
			}
		});
	}
}
