/*
 * Applies the choice from stopRepeatDialog when it calls back. It reads the end mode and the year,
 * month and day wheels, and writes a repeat end date and label into AddPlanActivity. Mode 0 shows
 * the "never" text. Any other mode shows the stop date. If the stop date falls before the plan's
 * start date, it is first replaced by the start date and a toast is shown.
 */
package com.ralrobex.calendar.activity;

import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.ToastUtil;
import com.ralrobex.calendar.widget.Callback;

class RepeatEndDatePickedListener implements Callback {
   final AddPlanActivity activity;

   RepeatEndDatePickedListener(AddPlanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCallback() {
      this.activity.repeatEndMode = this.activity.stopRepeatDialog.selectedIndex;
      // Wheel indexes are offsets. The year is minYear plus the index, so index 0 gives minYear.
      // Month and day are the index plus 1, so index 0 gives month 1 and day 1.
      this.activity.stopYear = this.activity.stopRepeatDialog.minYear + this.activity.stopRepeatDialog.yearWheel.getCurrentItem();
      this.activity.stopMonth = 1 + this.activity.stopRepeatDialog.monthWheel.getCurrentItem();
      this.activity.stopDay = 1 + this.activity.stopRepeatDialog.dayWheel.getCurrentItem();
      // The day wheel can offer 31 for 30-day months. April, June, September and November 31
      // become day 30, the last day of the same month.
      if((this.activity.stopMonth == 4 || this.activity.stopMonth == 6 || this.activity.stopMonth == 9 || this.activity.stopMonth == 11) && this.activity.stopDay == 31) {
         this.activity.stopDay = 30;
      }

      // The stop fields are written even in mode 0, and only the label ignores them there. In
      // other modes, a false result from DateUtil.compareDateWithDate on the formatted stop and
      // start dates sends the pick to the correction branch.
      if(this.activity.repeatEndMode == 0) {
         this.activity.stopRepeatText.setText(StringUtils.getString(R.string.never));
      } else if(!DateUtil.compareDateWithDate(DateUtil.getFormatDate(this.activity.stopYear, this.activity.stopMonth, this.activity.stopDay), DateUtil.getFormatDate(this.activity.startYear, this.activity.startMonth, this.activity.startDay)) && this.activity.repeatEndMode != 0) {
         // the repeat end date may not lie before the start date
         ToastUtil.show(this.activity, StringUtils.getString(R.string.date_rule_little));
         // The rejected pick is replaced by the start date, so after the toast, stop equals start
         // and the label shows that date.
         this.activity.stopYear = this.activity.startYear;
         this.activity.stopMonth = this.activity.startMonth;
         this.activity.stopDay = this.activity.startDay;
         TextView stopText = this.activity.stopRepeatText;
         String stopDate = DateUtil.getFormatDate(this.activity.stopYear, this.activity.stopMonth, this.activity.stopDay);
         stopText.setText(stopDate);
      } else {
         TextView stopText = this.activity.stopRepeatText;
         String stopDate = DateUtil.getFormatDate(this.activity.stopYear, this.activity.stopMonth, this.activity.stopDay);
         stopText.setText(stopDate);
      }
   }
}
