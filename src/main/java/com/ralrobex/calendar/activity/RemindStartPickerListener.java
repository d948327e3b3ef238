/*
 * Handles the first value picker of the custom reminder screen. In days mode the pick becomes
 * weekValue, otherwise hourText, the same field the hour picker writes, and timeText shows it
 * followed by unitText.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.PickerView;

class RemindStartPickerListener implements PickerView.OnSelectListener{
  final RemindTimeCustomActivity activity;

  RemindStartPickerListener(RemindTimeCustomActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelect(String text) {
    if(activity.daysMode){
      activity.weekValue = text;
      activity.timeText.setText(activity.weekValue + activity.unitText);
    }else{
      activity.hourText = text;
      activity.timeText.setText(activity.hourText + activity.unitText);
    }
  }
}
