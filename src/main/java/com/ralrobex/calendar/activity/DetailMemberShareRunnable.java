/*
 * Runnable that shares the team invite through WeChatShare.shareWebpage, passing
 * MyUtils.getShareName(), the team name, inviteUrl and the team icon, in that order.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.share3.WeChatShare;
import com.ralrobex.calendar.util.MyUtils;

class DetailMemberShareRunnable implements Runnable {
    final DetailMemberActivity activity;

    DetailMemberShareRunnable(DetailMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new WeChatShare(activity).shareWebpage(MyUtils.getShareName(), activity.team.getName(), activity.inviteUrl, activity.team.getIcon());
    }
}
