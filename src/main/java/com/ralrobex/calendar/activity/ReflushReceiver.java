/*
 * Broadcast receiver that, for any intent it receives, shows a loading message on the point-task
 * screen and asks its taskStatusLoader to refresh the task statuses.
 */
package com.ralrobex.calendar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class ReflushReceiver extends BroadcastReceiver {
  final PointTaskActivity activity;

  ReflushReceiver(PointTaskActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    activity.showProgress(StringUtils.getString(R.string.loading_reflush_task_status));
    //刷新任务的状态
    activity.taskStatusLoader.refresh();
  }
}
