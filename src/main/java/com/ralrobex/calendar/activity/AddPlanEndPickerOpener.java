/*
 * On confirm of a RemindTimeDialog, opens a RemindTimePickerDialog that can be cancelled by back
 * or outside touch, with day offsets hidden. The dialog is seeded with customMinutes,
 * customHoursHolder, two fixed "00" values and remindUnitHolder. A RepeatPickerCallback holding
 * this opener and the new dialog receives the result.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RemindTimeDialog;
import com.ralrobex.calendar.widget.RemindTimePickerDialog;

class AddPlanEndPickerOpener implements RemindTimeDialog.ConfirmCallback {
   final AddPlanActivity activity;

   AddPlanEndPickerOpener(AddPlanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onConfirm() {
      RemindTimePickerDialog dialog = new RemindTimePickerDialog(this.activity);
      Boolean showDayOffsets = Boolean.valueOf(false);
      dialog.create().setCancelable(true).setCanceledOnTouchOutside(true).setValues(showDayOffsets, this.activity.customMinutes, this.activity.customHoursHolder, "00", "00", this.activity.remindUnitHolder).setCallback(new RepeatPickerCallback(this, dialog)).show();
   }
}
