/*
 * Handles a pull-up on the plan list. The background step is empty, so onPostExecute runs on the
 * UI thread and asks the fragment to load the month after the last plan shown, in mode 2.
 */
package com.ralrobex.calendar.fragment;

import android.os.AsyncTask;

import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;

class NextMonthLoadTask extends AsyncTask<Void, Void, Void> {
  final PlanListFragment.PullRefreshListener task;

  NextMonthLoadTask(PlanListFragment.PullRefreshListener pullRefreshListener) {
    this.task = pullRefreshListener;
  }

  @Override
  protected Void doInBackground(Void... strings) {
    return null;
  }

  @Override
  protected void onPostExecute(Void unused) {
    // While sharing is enabled, or when there are no plans or the visibility flag is set, the task
    // only ends the refresh indicator.
    if (MainActivity.shareEnabled) {
      task.fragment.listView.onRefreshComplete();
      return;
    }
    if (task.fragment.plans.size() == 0 || BaseApplication.isVisible) {
      task.fragment.listView.onRefreshComplete();
      return;
    }
    // The last plan's start date, moved one month forward, becomes the path for scheduleLoad.
    String last = ((CalendarInfo) task.fragment.plans.get(task.fragment.plans.size() - 1)).getStart_date();
    String next = DateUtil.beforeOrNextMonth(last, 1);
    task.fragment.scheduleLoad(next, 2);
  }
}
