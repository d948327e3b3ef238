/*
 * When the user id changes, rereads it from preferences and reloads page 1 at once. It then picks
 * the fallback layout from pendingPage: 1 shows the not-logged-in layout, and 0 hides the WebView
 * and shows the no-network layout.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralrobex.calendar.util.SharedPreferencesUtil;

class UserIdChangeReceiver extends BroadcastReceiver {
    final DingYueActivity activity;

    UserIdChangeReceiver(DingYueActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(activity.getActivity(), "user.uid");
        activity.loadPage(1);
        // Any other pendingPage value leaves the layouts as they are.
        if(activity.pendingPage == 1) {
            activity.noNetLayout.setVisibility(View.GONE);
            activity.notLoginLayout.setVisibility(View.VISIBLE);
        } else if(activity.pendingPage == 0) {
            activity.webView.setVisibility(View.GONE);
            activity.noNetLayout.setVisibility(View.VISIBLE);
            activity.notLoginLayout.setVisibility(View.GONE);
        }

    }
}
