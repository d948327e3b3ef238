/*
 * Fills the member grid after the member list loads. The full server list is kept in
 * serverMembers. The displayed members list is built from an invite entry, an optional delete
 * entry and a capped slice of the server list. The grid is then rebound, resized to its children,
 * and given a total count. On error, only the count view is disabled.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.ShareCalendarMember;
import com.ralrobex.calendar.remote.team.MemberListLoader;
import com.ralrobex.calendar.util.AdapterUtils;
import com.ralrobex.calendar.util.StringUtils;

import java.util.ArrayList;

class MembersLoadCallback implements MemberListLoader.MemberListCallback {

	final DetailShareCalendarActivity activity;

	MembersLoadCallback(DetailShareCalendarActivity activity) {
		this.activity = activity;
	}

	public void onMembersLoaded(ArrayList<ShareCalendarMember> list) {
		activity.serverMembers.clear();
		activity.serverMembers.addAll(list);

		activity.members.clear();
		ShareCalendarMember add = new ShareCalendarMember();
		add.setNick(StringUtils.getString(R.string.invate_friend));
		add.setIcon_number(1);
		activity.members.add(add);
		// With rid "1" the delete entry takes a slot, so at most 6 members follow, for up to 8
		// entries. With rid "3" up to 7 members follow, also 8 entries. Any other rid shows only
		// the invite entry.
		if ("1".equals(activity.team.getRid())) {
			ShareCalendarMember member = new ShareCalendarMember();
			member.setNick(StringUtils.getString(R.string.delete_member));
			member.setIs_show_delete(true);
			member.setIcon_number(2);
			activity.members.add(member);
			if (list.size() > 6) {
				for (int i = 0; i < 6; i++) {
					activity.members.add(list.get(i));
				}
			} else {
				activity.members.addAll(list);
			}
		} else if ("3".equals(activity.team.getRid())) {
			if (list.size() > 7) {
				for (int i = 0; i < 7; i++) {
					activity.members.add(list.get(i));
				}
			} else {
				activity.members.addAll(list);
			}
		}

		activity.memberAdapter.setMembers(activity.members);
		activity.memberGrid.setAdapter(activity.memberAdapter);
		AdapterUtils.setGridViewHeightBasedOnChildren(activity.memberGrid);

		activity.memberCountView.setEnabled(true);
		// The count uses the full server list size, not the number of entries shown.
		activity.memberCountView.setText("" + list.size()
				+ StringUtils.getString(R.string.people));
	}

	public void onMembersError() {
		activity.memberCountView.setEnabled(false);
	}
}
