/*
 * Gets a timestamp and then sends the user info held in loginInfo through
 * DocumentRequester.updateUserInfo. A new UserInfoRetryCallback on the activity handles that
 * request's reply. On success the timestamp comes from the reply's JSON. On failure it is the
 * local clock in whole seconds.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.DocumentRequester;
import com.ralrobex.calendar.util.LoginInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class UserCenterTimestampHandler extends AsyncHttpHelper.TextResponseCallback {
   final UserCenterActivity activity;
   final LoginInfo loginInfo;

   UserCenterTimestampHandler(UserCenterActivity activity, Context context, LoginInfo loginInfo) {
      super(context);
      this.activity = activity;
      this.loginInfo = loginInfo;
   }

   @Override
   public void okCallBack(String response) throws Exception {
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
      super.onFailure(statusCode, headers, response, error);
      // Integer division drops the milliseconds, so 1700000000999 ms gives 1700000000.
      long seconds = System.currentTimeMillis() / 1000L;
      String timestamp = "" + seconds;
      (new DocumentRequester()).updateUserInfo(this.activity, this.loginInfo, timestamp, this.activity.new UserInfoRetryCallback(this.activity));
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, String response) {
      super.onSuccess(statusCode, headers, response);

      try {
         // An absent "timestamp" key still yields a value, and the update is still sent. A reply
         // that is not valid JSON only has its stack trace printed, and no update is sent.
         String timestamp = (new JSONObject(response)).optString("timestamp");
         (new DocumentRequester()).updateUserInfo(this.activity, this.loginInfo, timestamp, this.activity.new UserInfoRetryCallback(this.activity));
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
