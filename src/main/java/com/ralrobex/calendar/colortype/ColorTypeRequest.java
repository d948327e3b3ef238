/*
 * Wraps one POST to a type action. Subclasses supply onSaved, which writes the server's answer
 * into local storage, and onDone, which hears the outcome. Each post leads to one onDone call,
 * whether the reply is good, malformed or missing.
 */
package com.ralrobex.calendar.colortype;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 向类型接口 POST 一次：status 为 1 时先 onSaved 回写本地，再以 onDone 报告成败。
 */
abstract class ColorTypeRequest {

	/** 带当前用户 uid 的参数 */
	static RequestParams params(Context context) {
		RequestParams params = new RequestParams();
		// Every request carries the uid stored in the default preferences under user.uid.
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		return params;
	}

	abstract void onSaved(JSONObject json) throws Exception;

	abstract void onDone(boolean ok);

	/** action 为 add、edit 或 delete */
	void post(String action, RequestParams params) {
		AsyncHttpHelper.postRequest("http://api.calendar.example/colortype/" + action, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// ok becomes true only when status is 1 and onSaved finishes. An unparseable body,
				// another status or an exception from onSaved all report false, even when the
				// server has already applied the change.
				boolean ok = false;
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("status") == 1) {
						onSaved(json);
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onDone(ok);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				// Transport errors and non-2xx replies land here. onSaved is not called, so local
				// flags stay pending.
				onDone(false);
			}
		});
	}
}
