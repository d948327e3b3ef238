/*
 * When its view is clicked, loads the plan's end date, and for timed plans the end time, into the
 * pickers, then writes the end values into the shared date and time labels of AddPlanActivity. The
 * all-day checkbox picks the branch. Checked uses allDayPicker with pickerMode 5. Unchecked uses
 * dateNotAllDayPicker plus timePicker with pickerMode 3. Either way, the label code at the end
 * reads endYear, endMonth, endDay, endWeekDay, endHour and endMinute, so those fields must already
 * hold valid values.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.AllDayPicker;
import com.ralrobex.calendar.widget.TimePicker;

class AddPlanAllDayTabListener implements View.OnClickListener {
   final AddPlanActivity activity;

   AddPlanAllDayTabListener(AddPlanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // On every click, before either branch runs, startDateChoseText is enabled and
      // endDateChoseText is disabled.
      this.activity.startDateChoseText.setEnabled(true);
      this.activity.endDateChoseText.setEnabled(false);
      if(this.activity.allDayCheckBox.isChecked()) {
         // AddPlanDateChangeListener treats mode 5 as end-date input, so later wheel moves write
         // the end fields instead of the start fields.
         this.activity.pickerMode = 5;
         AllDayPicker picker = this.activity.allDayPicker;
         int year = this.activity.endYear;
         int month = this.activity.endMonth;
         int day = this.activity.endDay;
         picker.updateWheels(year, month, day);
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
      } else {
         // Both AddPlanDateChangeListener and AddPlanTimeChangeListener treat mode 3 as end input,
         // so from now on the date wheels and the time wheels write the end fields.
         this.activity.pickerMode = 3;
         AllDayPicker picker = this.activity.dateNotAllDayPicker;
         int year = this.activity.endYear;
         int month = this.activity.endMonth;
         int day = this.activity.endDay;
         picker.updateWheels(year, month, day);
         TimePicker timePicker = this.activity.timePicker;
         int hour = this.activity.endHour;
         int minute = this.activity.endMinute;
         // Only the timed branch sets the time wheel to the end hour and minute. The all-day
         // branch leaves timePicker as it was.
         timePicker.setTime(hour, minute);
      }

      // The date label joins endYear, the year unit string, endMonth through
      // DateUtil.parseToString, the month unit, endDay the same way, the day unit, a space and
      // DateUtil.getWeekByNum(endWeekDay).
      StringBuilder withYear = (new StringBuilder()).append(this.activity.endYear);
      String yearUnit = StringUtils.getString(R.string.date_year);
      StringBuilder withYearUnit = withYear.append(yearUnit);
      String monthText = DateUtil.parseToString(this.activity.endMonth);
      StringBuilder withMonth = withYearUnit.append(monthText);
      String monthUnit = StringUtils.getString(R.string.date_month);
      StringBuilder withMonthUnit = withMonth.append(monthUnit);
      String dayText = DateUtil.parseToString(this.activity.endDay);
      StringBuilder withDay = withMonthUnit.append(dayText);
      String dayUnit = StringUtils.getString(R.string.date_day);
      StringBuilder withDayUnit = withDay.append(dayUnit);
      String space = " ";
      StringBuilder withSpace = withDayUnit.append(space);
      String weekText = DateUtil.getWeekByNum(this.activity.endWeekDay);
      String dateText = withSpace.append(weekText).toString();
      this.activity.dateShowText.setText(dateText);
      // timeShowText gets the end hour and minute joined by a colon, each passed through
      // parseToString. This runs in both branches.
      StringBuilder withHour = (new StringBuilder()).append(DateUtil.parseToString(this.activity.endHour));
      String colon = ":";
      StringBuilder withColon = withHour.append(colon);
      String minuteText = DateUtil.parseToString(this.activity.endMinute);
      String timeText = withColon.append(minuteText).toString();
      this.activity.timeShowText.setText(timeText);
   }
}
