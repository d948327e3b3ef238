/*
 * Opens TaskDetailActivity for a tapped unfinished task, passing its task name as "taskType" with
 * request code 1001. The position indexes notCompleteTasks directly, so the adapter must mirror
 * that list in the same order.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TaskListClickListener implements AdapterView.OnItemClickListener {
	final TaskCenterActivity activity;

	TaskListClickListener(TaskCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent taskDetailIntent = new Intent(activity.context, TaskDetailActivity.class);
		taskDetailIntent.putExtra("taskType", activity.notCompleteTasks.get(position).getTask_name());
		activity.startActivityForResult(taskDetailIntent, 1001);
	}
}
