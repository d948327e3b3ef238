/*
 * Copies the five values chosen in a RemindTimePickerDialog (minute, hour, day, week and unit)
 * into AddPlanActivity, reaching the activity through its AddPlanStartPickerOpener. These are the
 * same fields the opener used to seed the dialog, so the next opening shows the values confirmed
 * here.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class AddPlanStartPickerConfirm implements Callback {
   final RemindTimePickerDialog dialog;
   final AddPlanStartPickerOpener owner;

   AddPlanStartPickerConfirm(AddPlanStartPickerOpener owner, RemindTimePickerDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onCallback() {
      this.owner.activity.remindMinuteTextHolder = this.dialog.minute;
      this.owner.activity.remindHour = this.dialog.hour;
      this.owner.activity.dayOffsetDays = this.dialog.day;
      this.owner.activity.weekOffsetWeeks = this.dialog.week;
      this.owner.activity.remindDayUnit = this.dialog.unit;
   }
}
