/*
 * On a login-state broadcast, shows the WebView and hides the no-network and not-logged-in
 * layouts. It then rereads the stored user id and schedules page 1 to load three seconds later.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralrobex.calendar.util.SharedPreferencesUtil;

class LoginStateReceiver extends BroadcastReceiver {
    final DingYueActivity activity;

    LoginStateReceiver(DingYueActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.webView.setVisibility(View.VISIBLE);
        activity.noNetLayout.setVisibility(View.GONE);
        activity.notLoginLayout.setVisibility(View.GONE);
        activity.uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(activity.getActivity(), "user.uid");
        // The delay runs on the activity's handler, through DelayedLoadRunnable.
        activity.handler.postDelayed(new DelayedLoadRunnable(this), 3000L);
    }
}
