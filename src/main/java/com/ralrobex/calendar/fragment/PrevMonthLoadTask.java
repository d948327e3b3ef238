/*
 * Pull-down counterpart of the next-month task. The background step does nothing. onPostExecute
 * either rebuilds the list from the fragment's calendar date in mode 0 or loads the month before
 * the first plan in mode 1.
 */
package com.ralrobex.calendar.fragment;

import android.os.AsyncTask;

import com.ralrobex.calendar.activity.MainActivity;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;

import java.util.Calendar;

class PrevMonthLoadTask extends AsyncTask<Void, Void, Void> {
  final PlanListFragment.PullRefreshListener task;

  PrevMonthLoadTask(PlanListFragment.PullRefreshListener pullRefreshListener) {
    this.task = pullRefreshListener;
  }

  @Override
  protected Void doInBackground(Void... strings) {
    return null;
  }

  @Override
  protected void onPostExecute(Void unused) {
    if (MainActivity.shareEnabled) {
      task.fragment.listView.onRefreshComplete();
      return;
    }
    // When there are no plans or the visibility flag is set, the list is cleared and rebuilt from
    // the calendar's date rather than extended.
    if (task.fragment.plans.size() == 0 || BaseApplication.isVisible) {
      task.fragment.plans.clear();
      // Calendar.MONTH counts from 0, so adding 1 turns it into the usual 1 to 12 month number.
      task.fragment.scheduleLoad(DateUtil.getFormatDate(
          task.fragment.calendar.get(Calendar.YEAR),
          task.fragment.calendar.get(Calendar.MONTH) + 1,
          task.fragment.calendar.get(Calendar.DAY_OF_MONTH)),
          0);
      return;
    }
    // The first plan's start date, moved back one month, becomes the path for scheduleLoad in mode
    // 1.
    String first = ((CalendarInfo) task.fragment.plans.get(0)).getStart_date();
    String pre = DateUtil.beforeOrNextMonth(first, -1);
    task.fragment.scheduleLoad(pre, 1);
  }
}
