/*
 * Fetches the signed-in user's points statistics from the server and hands them to one registered
 * callback. refresh reads the stored uid and sends it as a GET parameter. A response with status 1
 * has its data member mapped to a PointsStatistics by Gson and passed to loaded; any other status
 * passes the server's msg to showError. setCallback must run before refresh, because both response
 * paths call the callback field when the reply arrives.
 */
package com.ralrobex.calendar.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.PointsStatistics;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 查询当前用户的积分统计(当前积分、昨日积分)
 */
public class PointsLoader {

	public interface PointsCallback {
		void loaded(PointsStatistics statistics);

		void showError(String errMessage);
	}

	private Context context;
	private PointsCallback callback;

	public PointsLoader(Context context) {
		this.context = context;
	}

	public void setCallback(PointsCallback callback) {
		this.callback = callback;
	}

	public void refresh() {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		AsyncHttpHelper.getRequest("http://api.calendar.example/jifen/points", params,
				new AsyncHttpHelper.TextResponseCallback(context) {
					@Override
					public void okCallBack(String response) throws Exception {
						JSONObject json = new JSONObject(response);
						if (json.optInt("status") == 1) {
							callback.loaded(new Gson().fromJson(json.optString("data"), PointsStatistics.class));
						} else {
							callback.showError(json.optString("msg"));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// The HTTP status, headers and body are ignored here, so every transport
						// failure reaches showError with the same localized network-error message.
						callback.showError(StringUtils.getString(R.string.http_net_error));
					}
				});
	}
}
