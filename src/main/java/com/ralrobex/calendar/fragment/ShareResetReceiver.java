/*
 * Refreshes the login state and then replaces the shown teams with an empty list. The share page
 * stays empty until teams are loaded again.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class ShareResetReceiver extends BroadcastReceiver {
  final ShareCalendarFragment fragment;

  ShareResetReceiver(ShareCalendarFragment shareCalendarFragment) {
    this.fragment = shareCalendarFragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    fragment.updateLoginState();
    fragment.showTeams(new ArrayList<>());
  }
}
