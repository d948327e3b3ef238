/*
 * Syncs the task list from the server into local storage for the signed-in user. refresh GETs the
 * list with the stored uid. On status 1 it parses data as a list of TaskInfo, calls TaskDao's
 * deleteAll, stamps each task with that uid, passes it to insert2, and then calls onTasksSaved. A
 * non-1 status or a transport failure calls onTasksError before any TaskDao call. setCallback must
 * run first, because every outcome reports through the callback.
 */
package com.ralrobex.calendar.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.db.TaskDao;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.TaskInfo;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 从服务端同步任务列表，替换本地任务表
 */
public class TaskListLoader {

	public interface TaskListCallback {
		void onTasksSaved();

		void onTasksError();
	}

	private Context context;
	private TaskListCallback callback;

	public TaskListLoader(Context context) {
		this.context = context;
	}

	public void setCallback(TaskListCallback callback) {
		this.callback = callback;
	}

	public void refresh() {
		// Read once and captured, so the request and the rows written later carry the same uid
		// even if preferences change before the reply arrives.
		final String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(context, "user.uid");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		AsyncHttpHelper.getRequest("http://api.calendar.example/jifen/task_list", params,
				new AsyncHttpHelper.TextResponseCallback(context) {
					@Override
					public void okCallBack(String response) throws Exception {
						JSONObject json = new JSONObject(response);
						if (json.optInt("status") != 1) {
							callback.onTasksError();
							return;
						}
						ArrayList<TaskInfo> tasks = new Gson().fromJson(json.optString("data"),
								new TypeToken<ArrayList<TaskInfo>>() {}.getType());
						TaskDao taskDao = TaskDao.getInstance(context);
						taskDao.deleteAll();
						for (TaskInfo task : tasks) {
							task.setUid(uid);
							taskDao.insert2(task);
						}
						callback.onTasksSaved();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						callback.onTasksError();
					}
				});
	}
}
