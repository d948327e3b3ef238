/*
 * Reacts to a new unit on the custom reminder screen. It swaps which of the two value pickers is
 * visible and relabels timeText with the value kept for that unit. In days mode the units are days
 * and weeks; otherwise they are minutes and hours.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.PickerView;

class RemindUnitPickerListener implements PickerView.OnSelectListener {
  final RemindTimeCustomActivity activity;

  RemindUnitPickerListener(RemindTimeCustomActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelect(String text) {
    if(activity.daysMode){
      activity.unitText = text;
      // Days shows valuePicker2 with dayValue, and weeks shows valuePicker with weekValue; a unit
      // matching neither string is stored but changes nothing on screen.
      if(StringUtils.getString(R.string.date_days).equals(activity.unitText)) {
        activity.valuePicker.setVisibility(View.GONE);
        activity.valuePicker2.setVisibility(View.VISIBLE);
        activity.timeText.setText(activity.dayValue+activity.unitText);
      }else if(StringUtils.getString(R.string.date_week).equals(activity.unitText)){
        activity.valuePicker.setVisibility(View.VISIBLE);
        activity.valuePicker2.setVisibility(View.GONE);
        activity.timeText.setText(activity.weekValue + activity.unitText);
      }
    }else{
      activity.unitText = text;
      // Minutes use valuePicker2 and minuteText, and hours use valuePicker and hourText, matching
      // the fields the end and start listeners write.
      if(StringUtils.getString(R.string.date_minutes).equals(activity.unitText)) {
        activity.valuePicker.setVisibility(View.GONE);
        activity.valuePicker2.setVisibility(View.VISIBLE);
        activity.timeText.setText(activity.minuteText+activity.unitText);
      }else if(StringUtils.getString(R.string.date_hour).equals(activity.unitText)){
        activity.valuePicker.setVisibility(View.VISIBLE);
        activity.valuePicker2.setVisibility(View.GONE);
        activity.timeText.setText(activity.hourText + activity.unitText);
      }
    }
  }
}
