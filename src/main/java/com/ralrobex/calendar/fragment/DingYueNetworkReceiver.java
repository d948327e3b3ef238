/*
 * Reacts to connectivity broadcasts for the subscription screen by checking the Wi-Fi and mobile
 * interfaces separately. With neither connected, it sets pendingPage to 0 and posts a task that
 * switches to the no-network layout three seconds later. With either connected, it sets
 * pendingPage to 1, rereads the stored uid, loads page 1 and shows the web view. The login prompt
 * is visible only when that uid is empty.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

class DingYueNetworkReceiver extends BroadcastReceiver {
    final DingYueActivity dingYueActivity;

    DingYueNetworkReceiver(DingYueActivity activity) {
        this.dingYueActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A device may lack a Wi-Fi or mobile interface, in which case its NetworkInfo is null
        if ((wifiInfo == null || !wifiInfo.isConnected()) && (mobileInfo == null || !mobileInfo.isConnected())) {
            LogUtil.i("lxc_net_cal", "网络未连接");

            // pendingPage changes at once, but the views change only 3 seconds later, on the
            // activity's handler.
            this.dingYueActivity.pendingPage = 0;

            // The posted task reads the activity's views when it runs, not when it is posted.
            dingYueActivity.handler.postDelayed(new DelayedNetworkHideTask(this), 3000L);
        }

        // When both interfaces are connected, this block and the mobile block below both run, so
        // one broadcast calls loadPage(1) twice.
        if ((wifiInfo != null) && (wifiInfo.isConnected())) {
            LogUtil.i("lxc_net_cal", "wifi已连接");
            this.dingYueActivity.pendingPage = 1;
            // The uid is reread on each connected broadcast, so a login or logout since the last
            // check decides which prompt is shown.
            this.dingYueActivity.uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this.dingYueActivity.getActivity(), "user.uid");
            this.dingYueActivity.loadPage(1);
            this.dingYueActivity.webView.setVisibility(View.VISIBLE);
            this.dingYueActivity.noNetLayout.setVisibility(View.GONE);

            if (this.dingYueActivity.uid.equals("")) {
                this.dingYueActivity.notLoginLayout.setVisibility(View.VISIBLE);
            } else {
                this.dingYueActivity.notLoginLayout.setVisibility(View.GONE);
            }
        }

        if ((mobileInfo != null) && (mobileInfo.isConnected())) {
            LogUtil.i("lxc_net_cal", "移动网络已连接");
            this.dingYueActivity.pendingPage = 1;
            this.dingYueActivity.uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this.dingYueActivity.getActivity(), "user.uid");
            this.dingYueActivity.loadPage(1);
            this.dingYueActivity.webView.setVisibility(View.VISIBLE);
            this.dingYueActivity.noNetLayout.setVisibility(View.GONE);

            if (this.dingYueActivity.uid.equals("")) {
                this.dingYueActivity.notLoginLayout.setVisibility(View.VISIBLE);
            } else {
                this.dingYueActivity.notLoginLayout.setVisibility(View.GONE);
            }
        }
    }
}
