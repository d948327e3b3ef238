/*
 * Starts a team sync through the share fragment's loader on every broadcast it receives, whatever
 * the intent carries.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShareSyncReceiver extends BroadcastReceiver {
  final ShareCalendarFragment fragment;

  ShareSyncReceiver(ShareCalendarFragment shareCalendarFragment) {
    this.fragment = shareCalendarFragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    fragment.shareTeamLoader.syncTeams();
  }
}
