/*
 * Logs connectivity changes by asking ConnectivityManager for the Wi-Fi and mobile network state
 * on each broadcast. logState starts at 1 and becomes 2 after the first "not connected" or "Wi-Fi
 * connected" message. From then on this instance no longer logs those two messages, while the
 * mobile-connected message is logged every time.
 */
package com.ralrobex.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrobex.calendar.util.LogUtil;

/**
 * 网络变化广播接收器
 */

public class NetworkChangeReceiver extends BroadcastReceiver {
	private int logState=1;
	@Override
	public void onReceive(Context context, Intent intent) {
		//获取系统的链接服务
		ConnectivityManager connMgr=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//获取wifi的网络信息
		NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		//获取3g/4g的网络信息
		NetworkInfo moblieNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// If either network type has no info, this logs "not connected" whatever logState holds,
		// and skips the other checks.
		if(wifiNetworkInfo==null || moblieNetworkInfo==null){
			LogUtil.i("lxc_net", "网络未连接");
			logState=2;
		}else{
			if (!wifiNetworkInfo.isConnected() && !moblieNetworkInfo.isConnected() && logState==1) {
				LogUtil.i("lxc_net", "网络未连接");
				logState=2;
			}
			if (wifiNetworkInfo!=null && wifiNetworkInfo.isConnected() && logState==1) {
				LogUtil.i("lxc_net", "wifi已连接");
				logState=2;
			}
			if (moblieNetworkInfo != null && moblieNetworkInfo.isConnected()) {
				LogUtil.i("lxc_net", "移动网络已连接");
			}
		}
	}

}
