/*
 * Handles taps on the member grid according to the tapped entry's icon number. Icon 2 opens
 * DeleteMemberActivity with the team and the server member list, waiting for a result with request
 * code 10002. Icon 1 dims the window to 0.8 and shows the share popup. Other entries do nothing.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.model.ShareCalendarMember;

class MemberItemClickListener implements AdapterView.OnItemClickListener {

	final DetailShareCalendarActivity activity;

	MemberItemClickListener(DetailShareCalendarActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.members.get(position).getIcon_number() == 2) {
			Intent intent = new Intent(activity, DeleteMemberActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("team", activity.team);
			intent.putExtras(bundle);
			intent.putExtra("serverList", activity.serverMembers);
			activity.startActivityForResult(intent, 10002);
		} else if (activity.members.get(position).getIcon_number() == 1) {
			activity.setWindowAlpha(0.8f);
			activity.showSharePopup(activity.createSharePopupView());
		}
	}

}
