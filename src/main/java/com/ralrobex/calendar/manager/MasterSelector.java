/*
 * GETs the master reward status for the stored uid. When status is 1, it passes the team name, the
 * member count and the Gson-parsed reward list to the callback; any other result becomes
 * onMasterUnavailable.
 */
package com.ralrobex.calendar.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.MasterRewardStatus;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 查询群主(大咖)福利：群名、成员数和10/20/50/100人四档福利的领取状态
 */
public class MasterSelector {

	public interface MasterSelectCallback {
		void onMasterLoaded(String teamName, String memberCount, ArrayList<MasterRewardStatus> rewardStates);

		void onMasterUnavailable();
	}

	private Context context;
	private MasterSelectCallback callback;

	public MasterSelector(Context context) {
		this.context = context;
	}

	public void setCallback(MasterSelectCallback callback) {
		// The callback must be set before start, because both reply paths use it.
		this.callback = callback;
	}

	public void start() {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		AsyncHttpHelper.getRequest("http://api.calendar.example/jifen/master_status", params,
				new AsyncHttpHelper.TextResponseCallback(context) {
					@Override
					public void okCallBack(String response) throws Exception {
						JSONObject json = new JSONObject(response);
						if (json.optInt("status") == 1) {
							// data is read as a string and parsed again by Gson into
							// MasterRewardStatus objects. If data is missing, optString gives an
							// empty string and Gson returns null, so states may be null.
							ArrayList<MasterRewardStatus> states = new Gson().fromJson(json.optString("data"),
									new TypeToken<ArrayList<MasterRewardStatus>>() {}.getType());
							// member_count is passed on as text, not as a number.
							callback.onMasterLoaded(json.optString("team_name"), json.optString("member_count"), states);
						} else {
							callback.onMasterUnavailable();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						callback.onMasterUnavailable();
					}
				});
	}
}
