package com.ralrobex.calendar.activity;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.ShareTeamDao;
import com.ralrobex.calendar.share2.DeleteTeamPresenter;
import com.ralrobex.calendar.util.StringUtils;

/**
 * Handles the server's answer to deleting the whole shared calendar.
 */
class DeleteShareCalendarCallback implements DeleteTeamPresenter.DeleteTeamCallback {
	final DetailShareCalendarActivity activity;

	DeleteShareCalendarCallback(DetailShareCalendarActivity activity) {
		this.activity = activity;
	}

	public void onDeleted(String gid, String msg) {
		// The local team row is deleted by gid. Only a positive count closes the screen with
		// result 10002.
		long result = ShareTeamDao.getInstance(activity).deleteByGid(gid);
		if (result > 0) {
			activity.refreshTeam();
			activity.dismissProgress();
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			activity.sendShareUpdateBroadcast();
			activity.setResult(10002);
			activity.finish();
		} else {
			// The server deletion stood but the local row did not. The progress is dismissed and the
			// screen is left as it is.
			activity.dismissProgress();
			Toast.makeText(
					activity,
					StringUtils.getString(R.string.server_delete_success_but_local_fail),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onFailed() {
		activity.dismissProgress();
	}
}
