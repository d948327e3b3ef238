/*
 * When its view is clicked, loads the plan's start date, and for timed plans the start time, into
 * the pickers, then shows the start values in the shared labels of AddPlanActivity. The mode given
 * at construction picks the picker only while the all-day box is unchecked: 0 uses allDayPicker,
 * and 1 uses dateNotAllDayPicker plus timePicker. The pickerMode it sets (4, 0 or 1) makes the
 * date and time change listeners write the start fields.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.AllDayPicker;
import com.ralrobex.calendar.widget.TimePicker;

class AddPlanDateTabListener implements View.OnClickListener {
   final AddPlanActivity activity;
   /**
    * Only 0 and 1 are handled. With any other value and the box unchecked, no picker and no
    * pickerMode changes, yet the labels are still rewritten.
    */
   final int mode;

   AddPlanDateTabListener(AddPlanActivity activity, int mode) {
      this.activity = activity;
      this.mode = mode;
   }

   @Override
   public void onClick(View view) {
      // This is the reverse of AddPlanAllDayTabListener: the start text is disabled and the end
      // text enabled.
      this.activity.startDateChoseText.setEnabled(false);
      this.activity.endDateChoseText.setEnabled(true);
      if(this.activity.allDayCheckBox.isChecked()) {
         // A checked all-day box takes priority over mode, so even a listener built with mode 1
         // fills allDayPicker and sets pickerMode 4.
         this.activity.pickerMode = 4;
         AllDayPicker picker = this.activity.allDayPicker;
         int year = this.activity.startYear;
         int month = this.activity.startMonth;
         int day = this.activity.startDay;
         picker.updateWheels(year, month, day);
      } else if(this.mode == 0) {
         this.activity.pickerMode = 0;
         AllDayPicker picker = this.activity.allDayPicker;
         int year = this.activity.startYear;
         int month = this.activity.startMonth;
         int day = this.activity.startDay;
         picker.updateWheels(year, month, day);
      } else if(this.mode == 1) {
         this.activity.pickerMode = 1;
         AllDayPicker picker = this.activity.dateNotAllDayPicker;
         int year = this.activity.startYear;
         int month = this.activity.startMonth;
         int day = this.activity.startDay;
         picker.updateWheels(year, month, day);
         TimePicker timePicker = this.activity.timePicker;
         int hour = this.activity.startHour;
         int minute = this.activity.startMinute;
         // Only mode 1 moves timePicker. With mode 0 or a checked box, the time wheels keep their
         // previous position.
         timePicker.setTime(hour, minute);
      }

      // The label format matches the end-date listener, but it is built from startYear,
      // startMonth, startDay and startWeekDay.
      StringBuilder withYear = (new StringBuilder()).append(this.activity.startYear);
      String yearUnit = StringUtils.getString(R.string.date_year);
      StringBuilder withYearUnit = withYear.append(yearUnit);
      String monthText = DateUtil.parseToString(this.activity.startMonth);
      StringBuilder withMonth = withYearUnit.append(monthText);
      String monthUnit = StringUtils.getString(R.string.date_month);
      StringBuilder withMonthUnit = withMonth.append(monthUnit);
      String dayText = DateUtil.parseToString(this.activity.startDay);
      StringBuilder withDay = withMonthUnit.append(dayText);
      String dayUnit = StringUtils.getString(R.string.date_day);
      StringBuilder withDayUnit = withDay.append(dayUnit);
      String space = " ";
      StringBuilder withSpace = withDayUnit.append(space);
      String weekText = DateUtil.getWeekByNum(this.activity.startWeekDay);
      String dateText = withSpace.append(weekText).toString();
      this.activity.dateShowText.setText(dateText);
      // startHour goes to parseToString unchanged. A stored 24 is not mapped to 0 here, as it is
      // in AddPlanTimeChangeListener.
      StringBuilder withHour = (new StringBuilder()).append(DateUtil.parseToString(this.activity.startHour));
      String colon = ":";
      StringBuilder withColon = withHour.append(colon);
      String minuteText = DateUtil.parseToString(this.activity.startMinute);
      String timeText = withColon.append(minuteText).toString();
      this.activity.timeShowText.setText(timeText);
   }
}
