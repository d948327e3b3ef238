/*
 * When the popup closes, puts the activity window back to full opacity and sets cancelPopup to
 * null, so that field no longer points at the dismissed popup.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class AddPlanPopupDismissListener implements PopupWindow.OnDismissListener {
   final AddPlanActivity activity;

   AddPlanPopupDismissListener(AddPlanActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onDismiss() {
      this.activity.setWindowAlpha(1.0F);
      this.activity.cancelPopup = null;
   }
}
