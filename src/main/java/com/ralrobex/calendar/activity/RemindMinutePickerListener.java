/*
 * Stores the picked minute and rewrites timeText2 as hour:minute, e.g. hour "09" with "15" shows
 * "09:15", keeping the last picked hour.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.PickerView;

class RemindMinutePickerListener implements PickerView.OnSelectListener {
  final RemindTimeCustomActivity activity;

  RemindMinutePickerListener(RemindTimeCustomActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelect(String text) {
    activity.minuteText = text;
    activity.timeText2.setText(activity.hourText + ":" +activity.minuteText);
  }
}
