/*
 * Posts the stored uid and a reward level to the master reward endpoint, and reports the reward as
 * granted only when the reply's status is 1.
 */
package com.ralrobex.calendar.manager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 领取群主(大咖)福利，level 1-4 对应 10/20/50/100 人档
 */
public class MasterRewardRequest {

	public interface MasterRewardCallback {
		void onRewardGranted();

		void onRewardFailed();
	}

	private Context context;
	private MasterRewardCallback callback;

	public MasterRewardRequest(Context context) {
		this.context = context;
	}

	public void setCallback(MasterRewardCallback callback) {
		this.callback = callback;
	}

	public void claimReward(int level) {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		// The level is sent as given; no range check is made here.
		params.put("level", String.valueOf(level));
		AsyncHttpHelper.postRequest("http://api.calendar.example/jifen/master_reward", params,
				new AsyncHttpHelper.TextResponseCallback(context) {
					@Override
					public void okCallBack(String response) throws Exception {
						// Any other status gives onRewardFailed. A body that is not JSON throws,
						// reaches onFailure, and also gives onRewardFailed.
						if (new JSONObject(response).optInt("status") == 1) {
							callback.onRewardGranted();
						} else {
							callback.onRewardFailed();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Network errors and exceptions raised in okCallBack both end up here.
						callback.onRewardFailed();
					}
				});
	}
}
