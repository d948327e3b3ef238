/*
 * Fetches a server timestamp and then submits the forgotten-password reset through
 * AccountService.forgetPassword, with the activity's phone, new password and code, answered by a
 * new ResetCallback. A JSON reply supplies its "timestamp" field. A failed request or a body that
 * is not JSON uses the device clock in seconds, so the reset is sent on every path. okCallBack
 * stays empty.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralrobex.calendar.help.AccountService;
import com.ralrobex.calendar.help.AsyncHttpHelper;

class ResetPasswordHandler extends AsyncHttpHelper.TextResponseCallback {
  final ResetPasswordActivity activity;
  final AccountService helper;

  ResetPasswordHandler(ResetPasswordActivity activity, Context context, AccountService helper) {
    super(context);
    this.activity = activity;
    this.helper = helper;
  }

  @Override
  public void okCallBack(String responseString) throws Exception {
    //override do nothing
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
    super.onSuccess(statusCode, headers, responseString);
    try {
      JSONObject object = new JSONObject(responseString);
      // When the key is absent, optString yields an empty string and the reset is still sent with
      // it.
      String timestamp = object.optString("timestamp");
      // If the reply is not JSON, the error is printed and the device clock is used instead.
      helper.forgetPassword(activity, activity.phone, activity.password, activity.code, timestamp, activity.new ResetCallback(activity));
    } catch (JSONException e) {
      e.printStackTrace();
      helper.forgetPassword(activity, activity.phone, activity.password, activity.code, System.currentTimeMillis() / 1000 + "", activity.new ResetCallback(activity));
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    super.onFailure(statusCode, headers, responseString, throwable);
    // The base class sees the failure first; the reset then goes out with currentTimeMillis /
    // 1000, so 12345678 ms becomes "12345".
    helper.forgetPassword(activity, activity.phone, activity.password, activity.code, System.currentTimeMillis() / 1000 + "", activity.new ResetCallback(activity));
  }
}
