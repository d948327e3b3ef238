/*
 * Base for the paged point-history queries. loadPage sends a GET with the stored uid and page
 * number to the URL the subclass supplies, parses data into PayMentInfo objects with Gson and
 * calls onLoaded. It calls onError on a status other than 1, on a body that is not JSON, or on a
 * failed request.
 */
package com.ralrobex.calendar.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.PayMentInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 积分明细，按页查询(页码从0开始)
 */
abstract class PaymentPageQuery {

	private Context context;
	private final String url;

	PaymentPageQuery(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	abstract void onLoaded(ArrayList<PayMentInfo> payments);

	abstract void onError();

	/**
	 * Each call sends its own request and no page state is kept, so callers track the page number
	 * and the order of calls.
	 */
	public void loadPage(int page) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("page", String.valueOf(page));
		AsyncHttpHelper.getRequest(url, params,
				new AsyncHttpHelper.TextResponseCallback(context) {
					@Override
					public void okCallBack(String response) throws Exception {
						JSONObject json = new JSONObject(response);
						if (json.optInt("status") == 1) {
							ArrayList<PayMentInfo> payments = new Gson().fromJson(json.optString("data"),
									new TypeToken<ArrayList<PayMentInfo>>() {}.getType());
							onLoaded(payments);
						} else {
							onError();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onError();
					}
				});
	}
}
