/*
 * Receives the team-edit presenter's outcome for the share-calendar edit screen, and both outcomes
 * first dismiss the progress indicator. Success broadcasts the share update and hands the updated
 * team back to the caller, while failure only shows a toast and leaves the screen open.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.share2.EditTeamPresenter;
import com.ralrobex.calendar.util.StringUtils;

class EditShareCalendarTeamCallback implements EditTeamPresenter.EditTeamCallback {
	final EditShareCalendarActivity activity;

	EditShareCalendarTeamCallback(EditShareCalendarActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onSucceeded(ShareCalendarTeam shareCalendarTeam) {
		activity.dismissProgress();
		activity.sendShareUpdateBroadcast();
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putSerializable("respTeam", shareCalendarTeam);
		intent.putExtras(bd);
		// The caller reads result code 10004 and the team under the "respTeam" key; setResult has
		// to come before finish or the result is not delivered.
		activity.setResult(10004, intent);
		activity.finish();
	}

	@Override
	public void onFailed() {
		activity.dismissProgress();
		Toast.makeText(activity, StringUtils.getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
	}
}
