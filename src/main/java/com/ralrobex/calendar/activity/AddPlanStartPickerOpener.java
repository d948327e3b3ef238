/*
 * On confirm of a RemindTimeDialog, opens a cancellable RemindTimePickerDialog with day offsets
 * shown. It is seeded from remindMinuteTextHolder, remindHour, dayOffsetDays, weekOffsetWeeks and
 * remindDayUnit. AddPlanStartPickerConfirm writes the picked values back into those same fields,
 * so each opening starts from the last confirmed choice.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class AddPlanStartPickerOpener implements RemindTimeDialog.ConfirmCallback {
   final AddPlanActivity activity;

   AddPlanStartPickerOpener(AddPlanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onConfirm() {
      RemindTimePickerDialog dialog = new RemindTimePickerDialog(this.activity);
      Boolean showDayOffsets = Boolean.valueOf(true);
      dialog.create().setCancelable(true).setCanceledOnTouchOutside(true).setValues(showDayOffsets, this.activity.remindMinuteTextHolder, this.activity.remindHour, this.activity.dayOffsetDays, this.activity.weekOffsetWeeks, this.activity.remindDayUnit).setCallback(new AddPlanStartPickerConfirm(this, dialog)).show();
   }
}
