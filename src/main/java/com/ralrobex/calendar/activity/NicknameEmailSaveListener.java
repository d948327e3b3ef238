/*
 * Save-button handler for the person-common edit screen. It checks the typed text against the
 * rules for activity.type. When a rule fails, it shows a toast and stays on the screen. Otherwise
 * it returns the text to the caller under "result_content" and finishes.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class NicknameEmailSaveListener implements View.OnClickListener {
  final PersonCommonActivity activity;

  NicknameEmailSaveListener(PersonCommonActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {//保存键
    // The result code stays 0 when type is neither nickname nor email, and the screen then
    // finishes with an empty intent.
    int back = 0;
    Intent intent = new Intent();//返回数据
    if(activity.type != null && activity.type .equals("nickname")) {
      if(activity.contentEdit.getText().toString().length()<=0) {
        com.ralrobex.calendar.help.CustomToast.showMessage(activity,  StringUtils.getString(R.string.nickname_input),0);
        return;
      }
      // The raw-length check above catches an empty field; this one catches text made only of
      // whitespace, such as three spaces.
      if(activity.contentEdit.getText().toString().trim().length()<=0) {
        com.ralrobex.calendar.help.CustomToast.showMessage(activity,  StringUtils.getString(R.string.nickname_rule1),0);
        return ;
      }
      // Length is counted after trimming, so 11 characters with surrounding spaces pass while 12
      // fail; the untrimmed text is what gets returned.
      if(activity.contentEdit.getText().toString().trim().length()>11) {
        com.ralrobex.calendar.help.CustomToast.showMessage(activity,  StringUtils.getString(R.string.nickname_rule2),0);
        return ;
      }
      if(activity.containsInvalidChar(activity.contentEdit.getText().toString())){
        com.ralrobex.calendar.help.CustomToast.showMessage(activity,  StringUtils.getString(R.string.nickname_rule3),0);
        return ;
      }
      // 102 marks a nickname result to the caller.
      back = 102;
      intent.putExtra("result_content", activity.contentEdit.getText().toString());//昵称返回数据
    }else if(activity.type != null && activity.type .equals("email")) {//邮箱
      // 103 is set before validation; an invalid email returns early, so the code is then never
      // used.
      back = 103;
      if (!PersonCommonActivity.isValidEmail(activity.contentEdit.getText().toString())){
        com.ralrobex.calendar.help.CustomToast.showMessage(activity,   StringUtils.getString(R.string.email_input_right),0);
        return ;
      }
      intent.putExtra("result_content", activity.contentEdit.getText().toString());//邮箱返回数据
    }

    activity.setResult(back, intent);
    activity.finish();
  }
}
