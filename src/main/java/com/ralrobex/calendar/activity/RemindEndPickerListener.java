/*
 * Handles the second value picker of the custom reminder screen. In days mode the pick is stored
 * as dayValue, otherwise as minuteText, and timeText shows it followed by unitText.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.PickerView;

class RemindEndPickerListener implements PickerView.OnSelectListener{
  final RemindTimeCustomActivity activity;

  RemindEndPickerListener(RemindTimeCustomActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelect(String text) {
    if(activity.daysMode){
      activity.dayValue = text;
      activity.timeText.setText(activity.dayValue+activity.unitText);
    }else{
      activity.minuteText = text;
      activity.timeText.setText(activity.minuteText+activity.unitText);
    }
  }
}
