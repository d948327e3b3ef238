/*
 * Responds to connectivity broadcasts on the location search screen. It checks Wi-Fi and mobile
 * state and switches between the no-network layout and the result list.
 */
package com.ralrobex.calendar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ralrobex.calendar.util.LogUtil;

class LocationNetworkReceiver extends BroadcastReceiver {

    private final LocationNewActivity activity;

    LocationNetworkReceiver(LocationNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 监听网络连接状态
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo may return null, so each result is null-checked before isConnected is
        // called.
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Offline means neither network is connected. The list is hidden and the no-network layout
        // is shown, while locations keeps its contents.
        if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
            LogUtil.i("dev_net_location", "网络未连接");
            activity.noNetLayout.setVisibility(View.VISIBLE);
            activity.resultList.setVisibility(View.GONE);
        }
        // The Wi-Fi and mobile checks are independent. With both connected, the same reset runs
        // twice with the same outcome, clearing locations and the list that shows them.
        if (wifi != null && wifi.isConnected()) {//wifi网络已连接
            LogUtil.i("dev_net_location", "网络已连接");
            activity.noNetLayout.setVisibility(View.GONE);
            // The cleared list is handed back to setDataSource, so the adapter shows no rows until
            // new tips arrive.
            activity.locations.clear();
            activity.adapter.setDataSource(activity.locations);
            activity.resultList.setVisibility(View.VISIBLE);
        }

        if (mobile != null && mobile.isConnected()) {//移动网络已连接
            LogUtil.i("dev_net_location", "网络已连接");
            activity.noNetLayout.setVisibility(View.GONE);
            activity.locations.clear();
            activity.adapter.setDataSource(activity.locations);
            activity.resultList.setVisibility(View.VISIBLE);
        }
    }
}
