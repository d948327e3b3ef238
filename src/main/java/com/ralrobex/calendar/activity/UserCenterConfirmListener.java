/*
 * Reacts to the outcome of the third-party user info update. Both outcomes dismiss progressDialog6
 * and set pendingResult. Only success also returns RESULT_OK (-1) and finishes the activity, so
 * after a failure the screen stays open.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.thirdparty.ThirdUserInfoUpdater;

class UserCenterConfirmListener implements ThirdUserInfoUpdater.ThirdUserInfoListener {
   final UserCenterActivity activity;

   UserCenterConfirmListener(UserCenterActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onUpdateFailed() {
      this.activity.progressDialog6.dismiss();
      this.activity.pendingResult = false;
   }

   @Override
   public void onUpdated() {
      this.activity.progressDialog6.dismiss();
      this.activity.pendingResult = true;
      this.activity.setResult(-1);
      this.activity.finish();
   }
}
