/*
 * Saves the week-start switch as soon as it changes and sets result 200, so the caller gets that
 * code when this screen closes.
 */
package com.ralrobex.calendar.activity;

import android.widget.CompoundButton;

import com.ralrobex.calendar.util.SharedPreferencesUtil;

class SundayOrMondayListener implements CompoundButton.OnCheckedChangeListener {
  final PersonalCalendarActivity activity;

  SundayOrMondayListener(PersonalCalendarActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      SharedPreferencesUtil.setSundayOrMonday(isChecked);//保存每周起始日设置
      activity.setResult(200);

  }
}
