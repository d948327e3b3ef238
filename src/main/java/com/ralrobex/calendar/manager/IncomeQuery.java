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
 * 积分收入明细，按页查询(页码从0开始)
 */
public class IncomeQuery {

	public interface IncomeCallback {
		void onIncomeLoaded(ArrayList<PayMentInfo> payments);

		void onError();
	}

	private Context context;
	private IncomeCallback callback;

	public IncomeQuery(Context context) {
		this.context = context;
	}

	public void setCallback(IncomeCallback callback) {
		this.callback = callback;
	}

	public void loadPage(int page) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("page", String.valueOf(page));
		AsyncHttpHelper.getRequest("http://api.calendar.example/jifen/income", params,
				new AsyncHttpHelper.TextResponseCallback(context) {
					@Override
					public void okCallBack(String response) throws Exception {
						JSONObject json = new JSONObject(response);
						if (json.optInt("status") == 1) {
							ArrayList<PayMentInfo> payments = new Gson().fromJson(json.optString("data"),
									new TypeToken<ArrayList<PayMentInfo>>() {}.getType());
							callback.onIncomeLoaded(payments);
						} else {
							callback.onError();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						callback.onError();
					}
				});
	}
}
