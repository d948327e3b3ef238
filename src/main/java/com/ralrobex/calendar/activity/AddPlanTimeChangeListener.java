/*
 * Stores each time picked on the TimePicker as the plan's start or end time, according to
 * pickerMode, and shows it in timeShowText as hour, colon, minute. Modes 0 and 1 write startHour
 * and startMinute, and modes 2 and 3 write endHour and endMinute. Any other mode, such as the
 * all-day modes 4 and 5, only updates the label.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.widget.TimePicker;

class AddPlanTimeChangeListener implements TimePicker.OnTimeChangeListener {
   final AddPlanActivity activity;

   AddPlanTimeChangeListener(AddPlanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onTimeChanged(int hour, int minute) {
      // hour 24 is shown as 0
      int displayHour;
      // Only the label is remapped. A picked 24 is still stored as 24 in startHour or endHour,
      // while the text shows parseToString(0).
      if(hour == 24) {
         displayHour = 0;
      } else {
         displayHour = hour;
      }

      if(this.activity.pickerMode != 0 && 1 != this.activity.pickerMode) {
         if(2 == this.activity.pickerMode || 3 == this.activity.pickerMode) {
            this.activity.endHour = hour;
            this.activity.endMinute = minute;
         }
      } else {
         this.activity.startHour = hour;
         this.activity.startMinute = minute;
      }

      StringBuilder withHour = (new StringBuilder()).append(DateUtil.parseToString(displayHour));
      String colon = ":";
      StringBuilder withColon = withHour.append(colon);
      String minuteText = DateUtil.parseToString(minute);
      String timeText = withColon.append(minuteText).toString();
      this.activity.timeShowText.setText(timeText);
   }
}
