/*
 * Reloads the shared-event cache for the current team. The global shareEvents list is refilled
 * with undeleted local events for the team creator, user and group. The share marker map is then
 * cleared, the current page's days are re-marked, and message 10003 is sent to the activity's
 * handler.
 */
package com.ralrobex.calendar.activity;

import android.widget.GridView;

import com.ralrobex.calendar.adapter.CalendarAdapter;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.CalendarViewUtils;

class LoadShareDataRunnable implements Runnable {
	final ShareCalendarActivity activity;

	LoadShareDataRunnable(ShareCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BaseApplication.shareEvents.clear();
		BaseApplication.shareEvents.addAll(activity.shareEventDao.queryLocalUndeleted(activity.team.getC_uid(), activity.uid, activity.team.getGid()));
		if (CalendarViewUtils.mShareMap != null) {
			CalendarViewUtils.mShareMap.clear();
		}
		// currentPage modulo the number of month views picks the reused grid; for example, page 7
		// with 3 views uses view 1.
		GridView curGridView = (GridView) activity.monthViews.get(activity.currentPage % activity.monthViews.size());
		CalendarAdapter curAdapter = (CalendarAdapter) curGridView.getAdapter();
		CalendarViewUtils.markMydateForShare(curAdapter.getDays());
		activity.handler.sendEmptyMessage(10003);
	}
}
