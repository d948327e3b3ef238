/*
 * Handles the reply to an earlier user-center request. On success and on failure alike, it logs in
 * again through LoginApi with the account and password kept in default shared preferences under
 * "user.account" and "user.pwd". Success sends the reply's "timestamp" field, and failure falls
 * back to the local clock in seconds. In both cases a new UserInfoSaveCallback on the owner's
 * activity receives the login result.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.LoginApi;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class UserCenterAccountUpdateCallback extends AsyncHttpHelper.TextResponseCallback {
   /**
    * Through the owner the callback reaches the UserCenterActivity. That activity serves as
    * context for preferences and LoginApi, and as the outer instance of UserInfoSaveCallback.
    */
   final UserCenterActivity.UserInfoRetryCallback owner;

   UserCenterAccountUpdateCallback(UserCenterActivity.UserInfoRetryCallback owner, Context context) {
      super(context);
      this.owner = owner;
   }

   /**
    * okCallBack does nothing. The follow-up login is started from onSuccess and onFailure.
    */
   @Override
   public void okCallBack(String response) throws Exception {
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
      // The superclass failure handling runs before the fallback login.
      super.onFailure(statusCode, headers, response, error);
      String account = SharedPreferencesUtil.getDefaultSharedPreferencesString(this.owner.activity, "user.account");
      String password = SharedPreferencesUtil.getDefaultSharedPreferencesString(this.owner.activity, "user.pwd");
      UserCenterActivity activity = this.owner.activity;
      StringBuilder builder = (new StringBuilder()).append("");
      // These are whole seconds since the epoch as a decimal string. Integer division drops the
      // milliseconds, so 1700000000999 ms becomes "1700000000".
      long millis = System.currentTimeMillis();
      String timestamp = builder.append(millis / 1000L).toString();
      UserCenterActivity.UserInfoSaveCallback callback = this.owner.activity.new UserInfoSaveCallback(activity);
      (new LoginApi(this.owner.activity, "update")).login(activity, account, password, timestamp, callback);
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, String response) {
      super.onSuccess(statusCode, headers, response);

      try {
         // optString still yields a value when the key is absent, so the login is still sent. Only
         // a reply that is not valid JSON reaches the catch, where no login happens.
         String timestamp = (new JSONObject(response)).optString("timestamp");
         String account = SharedPreferencesUtil.getDefaultSharedPreferencesString(this.owner.activity, "user.account");
         String password = SharedPreferencesUtil.getDefaultSharedPreferencesString(this.owner.activity, "user.pwd");
         UserCenterActivity activity = this.owner.activity;
         UserCenterActivity loginContext = this.owner.activity;
         UserCenterActivity.UserInfoSaveCallback callback = this.owner.activity.new UserInfoSaveCallback(activity);
         (new LoginApi(loginContext, "update")).login(activity, account, password, timestamp, callback);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
