/*
 * Shares the team as a web page through WeChatShare, using the app's share name, the team's name,
 * the activity's shareUrl and the team icon.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share3.WeChatShare;
import com.ralrobex.calendar.util.MyUtils;

class ShareInviteTask implements Runnable {

	final DetailShareCalendarActivity activity;

	ShareInviteTask(DetailShareCalendarActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// 分享
		new WeChatShare(activity).shareWebpage(MyUtils.getShareName(),
				activity.team.getName(), activity.shareUrl,
				activity.team.getIcon());
	}

}
