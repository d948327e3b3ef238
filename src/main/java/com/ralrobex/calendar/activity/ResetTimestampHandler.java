/*
 * Fetches a server timestamp and then calls AccountService.register with the activity's phone and
 * password, answered by a ResetCallback; no code is sent. A JSON reply supplies "timestamp". A
 * failed request or a non-JSON body uses the device clock in seconds, so register is reached on
 * every path. okCallBack is empty.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralrobex.calendar.help.AccountService;
import com.ralrobex.calendar.help.AsyncHttpHelper;

class ResetTimestampHandler extends AsyncHttpHelper.TextResponseCallback {
  final ResetPasswordActivity activity;
  final AccountService helper;

  ResetTimestampHandler(ResetPasswordActivity activity, Context context, AccountService helper) {
    super(context);
    this.activity = activity;
    this.helper = helper;
  }

  @Override
  public void okCallBack(String responseString) throws Exception {
    //do nothing override
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
    super.onSuccess(statusCode, headers, responseString);
    try {
      JSONObject object = new JSONObject(responseString);
      // When the key is absent, optString yields an empty string and register is still called with
      // it.
      String timestamp = object.optString("timestamp");
      // If the reply is not JSON, the error is printed and the device clock is used instead.
      helper.register(activity, activity.phone, activity.password, timestamp, activity.new ResetCallback(activity));
    } catch (JSONException e) {
      e.printStackTrace();
      helper.register(activity, activity.phone, activity.password, System.currentTimeMillis() / 1000 + "", activity.new ResetCallback(activity));
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    super.onFailure(statusCode, headers, responseString, throwable);
    // The base class handles the failure first; register then gets currentTimeMillis / 1000, e.g.
    // 12345678 ms becomes "12345".
    helper.register(activity, activity.phone, activity.password, System.currentTimeMillis() / 1000 + "", activity.new ResetCallback(activity));
  }
}
