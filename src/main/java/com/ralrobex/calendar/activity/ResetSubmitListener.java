/*
 * Submit-button handler: the password is read first so that validation sees the current text, and
 * the request is sent only when validation passes.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class ResetSubmitListener implements View.OnClickListener {
  final ResetPasswordActivity activity;

  ResetSubmitListener(ResetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.readPassword();//读取密码
    if(activity.validatePassword()){//密码校验通过
      activity.submitRequest();//提交
    }
  }
}
