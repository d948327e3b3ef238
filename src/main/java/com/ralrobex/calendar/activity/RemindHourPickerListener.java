/*
 * Stores the picked hour and rewrites timeText2 as hour:minute, e.g. "08" with minute "30" shows
 * "08:30", keeping the last picked minute.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.PickerView;

class RemindHourPickerListener implements PickerView.OnSelectListener {
  final RemindTimeCustomActivity activity;

  RemindHourPickerListener(RemindTimeCustomActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelect(String text) {
    activity.hourText = text;
    activity.timeText2.setText(activity.hourText + ":" + activity.minuteText);
  }
}
