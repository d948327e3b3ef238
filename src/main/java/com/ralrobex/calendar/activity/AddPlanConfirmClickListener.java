/*
 * Confirms the date popup. refreshTimeLabels runs first, while the popup is still showing, and
 * then datePopup is dismissed.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class AddPlanConfirmClickListener implements View.OnClickListener {
   final AddPlanActivity activity;

   AddPlanConfirmClickListener(AddPlanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.refreshTimeLabels();
      this.activity.datePopup.dismiss();
   }
}
