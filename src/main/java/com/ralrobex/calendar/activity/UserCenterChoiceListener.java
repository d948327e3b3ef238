/*
 * Reacts to the outcome of the third-party head image upload. Both outcomes dismiss
 * progressDialog6 and then call submitUserInfo. Before that call, infoChanged is set to true after
 * an upload and false after a failure.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.thirdparty.ThirdHeadImageUploader;

class UserCenterChoiceListener implements ThirdHeadImageUploader.ThirdHeadImageUploadListener {
   final UserCenterActivity activity;

   UserCenterChoiceListener(UserCenterActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onUploadFailed() {
      this.activity.progressDialog6.dismiss();
      this.activity.infoChanged = false;
      this.activity.submitUserInfo();
   }

   @Override
   public void onUploaded() {
      this.activity.progressDialog6.dismiss();
      this.activity.infoChanged = true;
      this.activity.submitUserInfo();
   }
}
