/*
 * Task list loader callback: after tasks are saved it refreshes the task lists and hides progress;
 * on error it only hides progress, leaving the old lists on screen.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.manager.TaskListLoader;

class TaskCenterRefreshCallback implements TaskListLoader.TaskListCallback {
	final TaskCenterActivity activity;

	TaskCenterRefreshCallback(TaskCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTasksSaved() {
		activity.refreshLists();
		activity.dismissProgress();
	}

	@Override
	public void onTasksError() {
		activity.dismissProgress();
	}
}
