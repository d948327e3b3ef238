/*
 * Called back by a RemindTimeDialog. It stores the dialog's type in remindOffsetAllDay, then calls
 * updateRemindText so the reminder label reflects the new offset.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

class AddPlanStartPickerCallback implements Callback {
   final AddPlanActivity activity;
   final RemindTimeDialog picker;

   AddPlanStartPickerCallback(AddPlanActivity activity, RemindTimeDialog picker) {
      this.activity = activity;
      this.picker = picker;
   }

   @Override
   public void onCallback() {
      this.activity.remindOffsetAllDay = this.picker.type;
      this.activity.updateRemindText();
   }
}
