/*
 * Click listener that hands a tap to the reset-password activity's back handling, as if the back
 * key were pressed.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {

  final ResetPasswordActivity activity;

  BackClickListener2(ResetPasswordActivity activity) {
    this.activity = activity;
  }

  /**
   * 监听
   *
   * @param v view
   */
  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}
