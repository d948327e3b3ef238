/*
 * Receives each date picked on an AllDayPicker and stores it in AddPlanActivity as the plan's
 * start date or end date, depending on pickerMode. Modes 0, 1 and 4 write the start fields, modes
 * 2, 3 and 5 write the end fields, and any other mode changes no field. The weekday is worked out
 * with java.util.Calendar. The same mode test then picks which stored weekday feeds the
 * dateShowText label.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.AllDayPicker;

import java.util.Calendar;

class AddPlanDateChangeListener implements AllDayPicker.OnDateChangeListener {
   final AddPlanActivity activity;

   AddPlanDateChangeListener(AddPlanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onDateChanged(int year, int month, int day) {
      // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, so
      // picker month 1 is set as 0 and month 12 as 11. The time-of-day fields keep the current
      // time, which does not change the weekday.
      Calendar calendar = Calendar.getInstance();
      calendar.set(1, year);
      int calendarMonth = month - 1;
      calendar.set(2, calendarMonth);
      calendar.set(5, day);
      // The outer test sends modes 0, 1 and 4 to the else branch. Inside it, the inner test
      // accepts only 2, 3 and 5.
      if(4 != this.activity.pickerMode && 1 != this.activity.pickerMode && this.activity.pickerMode != 0) {
         if(5 == this.activity.pickerMode || 3 == this.activity.pickerMode || 2 == this.activity.pickerMode) {
            this.activity.endYear = year;
            this.activity.endMonth = month;
            this.activity.endDay = day;
            // Field 7 is DAY_OF_WEEK, running from Sunday as 1 to Saturday as 7. It is stored
            // unchanged for DateUtil.getWeekByNum.
            int weekDay = calendar.get(7);
            this.activity.endWeekDay = weekDay;
         }
      } else {
         this.activity.startYear = year;
         this.activity.startMonth = month;
         this.activity.startDay = day;
         int weekDay = calendar.get(7);
         this.activity.startWeekDay = weekDay;
      }

      // This repeats the first test, so the label reads the weekday field the first block has just
      // stored. For a mode outside 0 to 5, the label keeps its old text.
      if(4 != this.activity.pickerMode && 1 != this.activity.pickerMode && this.activity.pickerMode != 0) {
         if(5 == this.activity.pickerMode || 3 == this.activity.pickerMode || 2 == this.activity.pickerMode) {
            // The label uses the incoming year, month and day. After the first block they equal
            // the stored end fields.
            StringBuilder withYear = (new StringBuilder()).append(year);
            String yearUnit = StringUtils.getString(R.string.date_year);
            StringBuilder withYearUnit = withYear.append(yearUnit);
            String monthText = DateUtil.parseToString(month);
            StringBuilder withMonth = withYearUnit.append(monthText);
            String monthUnit = StringUtils.getString(R.string.date_month);
            StringBuilder withMonthUnit = withMonth.append(monthUnit);
            String dayText = DateUtil.parseToString(day);
            StringBuilder withDay = withMonthUnit.append(dayText);
            String dayUnit = StringUtils.getString(R.string.date_day);
            StringBuilder withDayUnit = withDay.append(dayUnit);
            String space = " ";
            StringBuilder withSpace = withDayUnit.append(space);
            String weekText = DateUtil.getWeekByNum(this.activity.endWeekDay);
            String dateText = withSpace.append(weekText).toString();
            this.activity.dateShowText.setText(dateText);
         }
      } else {
         StringBuilder withYear = (new StringBuilder()).append(year);
         String yearUnit = StringUtils.getString(R.string.date_year);
         StringBuilder withYearUnit = withYear.append(yearUnit);
         String monthText = DateUtil.parseToString(month);
         StringBuilder withMonth = withYearUnit.append(monthText);
         String monthUnit = StringUtils.getString(R.string.date_month);
         StringBuilder withMonthUnit = withMonth.append(monthUnit);
         String dayText = DateUtil.parseToString(day);
         StringBuilder withDay = withMonthUnit.append(dayText);
         String dayUnit = StringUtils.getString(R.string.date_day);
         StringBuilder withDayUnit = withDay.append(dayUnit);
         String space = " ";
         StringBuilder withSpace = withDayUnit.append(space);
         String weekText = DateUtil.getWeekByNum(this.activity.startWeekDay);
         String dateText = withSpace.append(weekText).toString();
         this.activity.dateShowText.setText(dateText);
      }
   }
}
