/*
 * Completes leaving a shared calendar. On success it clears the stored share_update_time,
 * refreshes the team, hides progress, shows a toast, broadcasts a share update, sets result 10002
 * and closes the screen. On error it only hides progress.
 */
package com.ralrobex.calendar.activity;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.remote.team.MemberDeleter;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

class QuitShareCalendarCallback implements MemberDeleter.DeleteCallback {

	final DetailShareCalendarActivity activity;

	QuitShareCalendarCallback(DetailShareCalendarActivity activity) {
		this.activity = activity;
	}

	public void onDeleted() {
		SharedPreferencesUtil.clearSharedPreferencesKey(activity,
				"share_update_time");
		activity.refreshTeam();
		activity.dismissProgress();
		Toast.makeText(activity,
				StringUtils.getString(R.string.quit_share_calendar_success),
				Toast.LENGTH_SHORT).show();
		activity.sendShareUpdateBroadcast();
		activity.setResult(10002);
		activity.finish();
	}

	public void onDeleteError() {
		activity.dismissProgress();
	}

}
