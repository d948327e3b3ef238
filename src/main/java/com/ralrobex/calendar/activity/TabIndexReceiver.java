/*
 * Broadcast receiver that switches the main screen to the tab given by the "tab_index" int extra.
 */
package com.ralrobex.calendar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.calendar.util.LogUtil;

class TabIndexReceiver extends BroadcastReceiver {
	final MainActivity mainActivity;

	TabIndexReceiver(MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the extra is missing, the value is -1, and it is passed to selectTab unchanged.
		int tabIndex = intent.getIntExtra("tab_index", -1);
		mainActivity.selectTab(tabIndex);
		LogUtil.i("lxc_change", "index=" + intent.getIntExtra("tab_index", -1));
	}
}
