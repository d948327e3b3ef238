/*
 * On each connectivity broadcast, checks the Wi-Fi and mobile networks and writes the result into
 * the activity's weatherStatus field. The field is -1 when neither network is connected and 1 when
 * either one is.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrobex.calendar.util.LogUtil;

class CalendarNetworkReceiver extends BroadcastReceiver {
  final CalendarActivity activity;

  CalendarNetworkReceiver(CalendarActivity calendarActivity) {
    this.activity = calendarActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    NetworkInfo nis = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    // Both checks treat a null NetworkInfo as disconnected, so a device without that kind of
    // network counts as offline for it.
    if ((ni == null || !ni.isConnected()) && (nis == null || !nis.isConnected())) {
      LogUtil.i("lxc_net_riliwea", "网络未连接");
      activity.weatherStatus = -1;
    }
    // These checks run independently rather than as else branches, so Wi-Fi alone, mobile alone or
    // both connected all leave the status at 1.
    if (ni != null && ni.isConnected()) {
      LogUtil.i("lxc_net_riliwea", "wifi已连接");
      activity.weatherStatus = 1;
    }
    if (nis != null && nis.isConnected()) {
      LogUtil.i("lxc_net_riliwea", "移动网络已连接");
      activity.weatherStatus = 1;
    }
  }
}
