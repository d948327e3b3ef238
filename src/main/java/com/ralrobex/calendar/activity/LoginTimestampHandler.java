/*
 * Fetches a server timestamp and then logs in with it, calling LoginApi.login with the activity's
 * phone and password and a new LoginCallback. A JSON reply supplies the "timestamp" field. A
 * failed request or a body that is not JSON falls back to the device clock in whole seconds, so
 * the login call is reached on every path. okCallBack is left empty, and all the work happens in
 * onSuccess and onFailure.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.LoginApi;

class LoginTimestampHandler extends AsyncHttpHelper.TextResponseCallback {
  final ResetPasswordActivity activity;

  LoginTimestampHandler(ResetPasswordActivity activity, Context context) {
    super(context);
    this.activity = activity;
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
      // optString gives an empty string when the key is absent, and the login is still sent with
      // that value.
      String timestamp = object.optString("timestamp");
      LoginApi api = new LoginApi(activity, "login");
      // If the reply is not JSON, the error is printed and the device clock is used instead.
      api.login(activity, activity.phone, activity.password, timestamp, activity.new LoginCallback(activity));
    } catch (JSONException e) {
      e.printStackTrace();
      LoginApi api = new LoginApi(activity, "login");
      // Dividing currentTimeMillis by 1000 drops the milliseconds, so 12345678 ms becomes "12345".
      api.login(activity, activity.phone, activity.password, System.currentTimeMillis() / 1000 + "", activity.new LoginCallback(activity));
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    // The base class handles the failure first; the login is then attempted with the local time.
    super.onFailure(statusCode, headers, responseString, throwable);
    LoginApi api = new LoginApi(activity, "login");
    api.login(activity, activity.phone, activity.password, System.currentTimeMillis() / 1000 + "", activity.new LoginCallback(activity));
  }
}
