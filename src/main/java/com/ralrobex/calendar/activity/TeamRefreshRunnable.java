/*
 * Background task that calls hidePoint on the shared-team store for the current team, using its
 * numeric id converted to a string.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.db.ShareTeamDao;

class TeamRefreshRunnable implements Runnable {
	final ShareCalendarActivity activity;

	TeamRefreshRunnable(ShareCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ShareTeamDao.getInstance(activity.context).hidePoint(String.valueOf(activity.team.getId()));
	}

}
