/*
 * Claims a points-task reward for the signed-in user by POSTing the stored uid and an action type.
 * claimPoints does not judge success itself: every parsed reply, whatever its status, is copied
 * into a ReceiveResult and passed to received, so the callback must compare status with
 * ReceiveResult.SUCCESS. Only a transport failure goes to showError, with a localized
 * network-error string. setCallback has to run first, since the handler reads the callback field
 * when the reply arrives.
 */
package com.ralrobex.calendar.manager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 领取积分任务的奖励："1"首次登录，"2"探索日历
 */
public class PointsReceiver {

	public interface ReceiveCallback {
		void received(ReceiveResult receiveResult);

		void showError(String errMessage);
	}

	/** 领取结果 */
	public static class ReceiveResult {
		public static final int SUCCESS = 1;

		public int status;
		public String errMessage;
	}

	private Context context;
	private ReceiveCallback callback;

	public PointsReceiver(Context context) {
		this.context = context;
	}

	public void setCallback(ReceiveCallback callback) {
		this.callback = callback;
	}

	public void claimPoints(String actionType) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("type", actionType);
		AsyncHttpHelper.postRequest("http://api.calendar.example/jifen/receive", params,
				new AsyncHttpHelper.TextResponseCallback(context) {
					@Override
					public void okCallBack(String response) throws Exception {
						JSONObject json = new JSONObject(response);
						ReceiveResult result = new ReceiveResult();
						// optInt yields 0 when status is missing or not numeric, and 0 never
						// equals SUCCESS.
						result.status = json.optInt("status");
						result.errMessage = json.optString("msg");
						callback.received(result);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						callback.showError(StringUtils.getString(R.string.http_net_error));
					}
				});
	}
}
