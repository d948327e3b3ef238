/*
 * On a connectivity broadcast, sets the share fragment's hasNetwork flag and shows or hides its
 * no-network view to match. Unlike the calendar receiver, the two outcomes exclude each other: the
 * fragment is offline only when neither Wi-Fi nor mobile is connected.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ralrobex.calendar.util.LogUtil;

/**
 * 网络变化
 */
class ShareNetworkReceiver extends BroadcastReceiver {
  final ShareCalendarFragment fragment;

  ShareNetworkReceiver(ShareCalendarFragment shareCalendarFragment) {
    this.fragment = shareCalendarFragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    NetworkInfo nis = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    // A null NetworkInfo counts as disconnected, so either connected network alone is enough for
    // the else branch to hide the view.
    if ((ni == null || !ni.isConnected()) && (nis == null || !nis.isConnected())) {
      LogUtil.i("ShareCalendarFragment", "网络不可用");
      fragment.hasNetwork = false;
      fragment.noNetView.setVisibility(View.VISIBLE);
    } else {
      LogUtil.i("ShareCalendarFragment", "网络可用");
      fragment.hasNetwork = true;
      fragment.noNetView.setVisibility(View.GONE);
    }
  }
}
