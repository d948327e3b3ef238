/*
 * Opens TaskDetailActivity for a tapped completed task, passing its task name as "taskType" with
 * request code 1001. The position indexes completeTasks directly, so this list's adapter must
 * mirror completeTasks in the same order.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TaskSecondListClickListener implements AdapterView.OnItemClickListener {
	final TaskCenterActivity activity;

	TaskSecondListClickListener(TaskCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// 已完成
		Intent taskDetailIntent = new Intent(activity.context, TaskDetailActivity.class);
		taskDetailIntent.putExtra("taskType", activity.completeTasks.get(position).getTask_name());
		activity.startActivityForResult(taskDetailIntent, 1001);
	}
}
