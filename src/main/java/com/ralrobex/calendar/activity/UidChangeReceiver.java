/*
 * Broadcast receiver that, for any intent, passes the currently stored "user.uid" to the
 * color-type DAO's assignUidToLocalTypes and then starts a share sync with argument 1.
 */
package com.ralrobex.calendar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.calendar.util.SharedPreferencesUtil;

class UidChangeReceiver extends BroadcastReceiver {
	final MainActivity mainActivity;

	UidChangeReceiver(MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mainActivity.colorTypeDao.assignUidToLocalTypes(SharedPreferencesUtil.getDefaultSharedPreferencesString(mainActivity, "user.uid"));
		mainActivity.shareSyncManager.sync(1);
	}
}
