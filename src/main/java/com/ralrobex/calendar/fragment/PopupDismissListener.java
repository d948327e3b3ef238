/*
 * When the share fragment's popup closes, sets the window alpha back to 1 so the screen returns to
 * full opacity.
 */
package com.ralrobex.calendar.fragment;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
  final ShareCalendarFragment fragment;

  PopupDismissListener(ShareCalendarFragment shareCalendarFragment) {
    this.fragment = shareCalendarFragment;
  }

  @Override
  public void onDismiss() {
    // 设置屏幕透明度
    fragment.setWindowAlpha(1f);
  }
}
