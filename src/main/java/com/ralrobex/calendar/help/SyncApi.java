/*
 * Uploads and fetches calendar events through the event endpoints. post() sends the uid, a JSON
 * array and a timestamp as a form; Callback turns the reply text into a JSONObject, or into null
 * based on its status; and Reply maps that result to ErrorHandler calls. saveIds writes server ids
 * back to the local database after an upload.
 */
package com.ralrobex.calendar.help;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程同步接口：add、edit、delete 上传日程，list 拉取某时间之后的日程。
 * 服务器返回 {"status":1,"timestamp":秒,"data":[...]}
 */
public class SyncApi {

	public static final String URL = "http://api.calendar.example/event/";

	/**
	 * 上传删除的日程，成功时 data 交给 handleErrorData
	 */
	public void requestDelete(Context context, String json, String timestamp, ErrorHandler handler) {
		post(context, "delete", json, timestamp, new Reply(context, handler));
	}

	/**
	 * 以表单提交当前用户 uid、日程 JSON 数组和时间戳
	 */
	public static void post(Context context, String action, String json, String timestamp,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The uid is read from preferences on every call, so it follows the current login.
		params.put("uid", SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid"));
		params.put("data", json);
		params.put("timestamp", timestamp);
		AsyncHttpHelper.postRequest(URL + action, params, handler);
	}

	/**
	 * 上传成功后按返回的 [{"id":本地id,"add_id":服务器id}] 记下服务器id并清除修改标记
	 */
	public static void saveIds(Context context, JSONObject reply) {
		JSONArray data = reply.optJSONArray("data");
		// The null check is part of the loop condition, so a reply without data writes nothing.
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			CalendarDao.getInstance(context).markSynced(item.optInt("id"), item.optString("add_id"));
		}
	}

	/**
	 * 结果回调：status 为 1 时 onResult(返回的 JSON)，其余情况 onResult(null)
	 */
	public static abstract class Callback extends AsyncHttpHelper.TextResponseCallback {

		public Callback(Context context) {
			super(context);
		}

		public abstract void onResult(JSONObject reply);

		@Override
		public void okCallBack(String response) {
			JSONObject json = null;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A body that is not JSON, a missing status and any status other than 1 all become
			// null, the same signal as a network failure.
			onResult(json != null && json.optInt("status") == 1 ? json : null);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// After logging, every failure reaches callers as a single onResult(null).
			onResult(null);
		}
	}

	/** 把结果交给 ErrorHandler：成功 handleErrorData(data)，失败 handleErrorCode(-1) */
	static class Reply extends Callback {

		private final ErrorHandler handler;

		Reply(Context context, ErrorHandler handler) {
			super(context);
			this.handler = handler;
		}

		@Override
		public void onResult(JSONObject reply) {
			if (reply == null) {
				handler.handleErrorCode(-1);
			} else {
				// The data array may itself be null if a successful reply does not include it.
				handler.handleErrorData(reply.optJSONArray("data"));
			}
		}
	}
}
