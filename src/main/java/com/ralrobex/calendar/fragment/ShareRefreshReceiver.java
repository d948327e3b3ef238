/*
 * Re-reads the login state on the share fragment whenever its broadcast arrives; the intent's
 * contents are not examined.
 */
package com.ralrobex.calendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShareRefreshReceiver extends BroadcastReceiver {
  final ShareCalendarFragment fragment;

  ShareRefreshReceiver(ShareCalendarFragment shareCalendarFragment) {
    this.fragment = shareCalendarFragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    fragment.updateLoginState();
  }
}
