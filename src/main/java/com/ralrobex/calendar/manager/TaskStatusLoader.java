/*
 * Fetches the signed-in user's task claim status and reports it through one registered callback.
 * refresh sends the stored uid as a GET parameter. Status 1 has data mapped to a TaskStatus by
 * Gson and passed to loaded; any other status sends the server's msg to showError, and a transport
 * failure sends a localized network-error string. Call setCallback before refresh, since the
 * callback field is read only when the reply comes back.
 */
package com.ralrobex.calendar.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.TaskStatus;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 查询积分任务(首次登录、探索日历)的领取状态
 */
public class TaskStatusLoader {

	public interface TaskStatusCallback {
		void loaded(TaskStatus taskStatus);

		void showError(String errMessage);
	}

	private Context context;
	private TaskStatusCallback callback;

	public TaskStatusLoader(Context context) {
		this.context = context;
	}

	public void setCallback(TaskStatusCallback callback) {
		this.callback = callback;
	}

	public void refresh() {
		RequestParams params = new RequestParams();
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		AsyncHttpHelper.getRequest("http://api.calendar.example/jifen/task_status", params,
				new AsyncHttpHelper.TextResponseCallback(context) {
					@Override
					public void okCallBack(String response) throws Exception {
						JSONObject json = new JSONObject(response);
						if (json.optInt("status") == 1) {
							callback.loaded(new Gson().fromJson(json.optString("data"), TaskStatus.class));
						} else {
							callback.showError(json.optString("msg"));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						callback.showError(StringUtils.getString(R.string.http_net_error));
					}
				});
	}
}
