/*
 * Callback for loading the user's share team. On success it fills the member-count label and an
 * HTML description in which the team name and count are colored #f24b50, then passes the count and
 * the per-level reward states to the activity. When no data is available it only closes the
 * progress dialog.
 */
package com.ralrobex.calendar.activity;

import android.text.Html;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.manager.MasterSelector;
import com.ralrobex.calendar.model.MasterRewardStatus;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;

class MasterRewardCallback implements MasterSelector.MasterSelectCallback {
	final MasterRewardActivity masterRewardActivity;

	MasterRewardCallback(MasterRewardActivity activity) {
		this.masterRewardActivity = activity;
	}

	@Override
	public void onMasterLoaded(String teamName, String memberCount, ArrayList<MasterRewardStatus> rewardStates) {
		// memberCount arrives as a string and is shown as received, for example "12" followed by
		// the localized people suffix.
		masterRewardActivity.topNumberText.setText(memberCount + StringUtils.getString(R.string.people));
		masterRewardActivity.teamDescribeText.setText(Html.fromHtml(StringUtils.getString(R.string.your_share_team) +
				"<font color='#f24b50'>" + teamName + "</font>" + StringUtils.getString(R.string.number_of_member) +
				"<font color='#f24b50'>" + memberCount + "</font>" + StringUtils.getString(R.string.people)));
		masterRewardActivity.updateRewardStates(memberCount, rewardStates);
	}

	@Override
	public void onMasterUnavailable() {
		masterRewardActivity.dismissProgress();
	}
}
