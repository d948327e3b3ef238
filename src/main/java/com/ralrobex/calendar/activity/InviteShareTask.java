/*
 * Shares the team invite as a web page through WeChatShare, passing the share name, the team name,
 * the invite URL and the team icon taken from the activity.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share3.WeChatShare;
import com.ralrobex.calendar.util.MyUtils;

class InviteShareTask implements Runnable {

    private final InvateFriendActivity activity;

    InviteShareTask(InvateFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WeChatShare weChatShare = new WeChatShare(activity);
        weChatShare.shareWebpage(MyUtils.getShareName(), activity.team.getName(), activity.inviteUrl, activity.team.getIcon());
    }
}
