/*
 * Switches the add-plan form between its timed and all-day layouts when the all-day box changes,
 * by writing straight into fields of the shared AddPlanActivity. Each branch flips the same four
 * row visibilities in opposite directions and sets pickerMode and isFirstLaunch.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.CompoundButton;

class AddPlanAllDayCheckListener implements CompoundButton.OnCheckedChangeListener {
   final AddPlanActivity activity;

   AddPlanAllDayCheckListener(AddPlanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // Checking swaps the date and time rows for the all-day start and end rows.
      if(isChecked) {
         // Checked means isFirstLaunch false and pickerMode 4, and unchecked means true and 0.
         // Each branch calls updateRemindText last, so it sees both new values.
         this.activity.isFirstLaunch = false;
         this.activity.dateRowNotAllDay.setVisibility(View.GONE);
         this.activity.timeRowNotAllDay.setVisibility(View.GONE);
         this.activity.startDateRowAllDay.setVisibility(View.VISIBLE);
         this.activity.endDateRowAllDay.setVisibility(View.VISIBLE);
         this.activity.pickerMode = 4;
         this.activity.updateRemindText();
      } else {
         this.activity.isFirstLaunch = true;
         this.activity.dateRowNotAllDay.setVisibility(View.VISIBLE);
         this.activity.timeRowNotAllDay.setVisibility(View.VISIBLE);
         this.activity.startDateRowAllDay.setVisibility(View.GONE);
         this.activity.endDateRowAllDay.setVisibility(View.GONE);
         this.activity.pickerMode = 0;
         this.activity.updateRemindText();
      }
   }
}
