/*
 * Handles the reply to setting the password on SetPasswordActivity, and the progress dialog is
 * dismissed before anything else. A "status" of "true" copies account, nick, photo and sex from
 * the "info" object into stored preferences. It then broadcasts the bind success and closes the
 * screen. Any other status toasts "msg". Parse errors and request failures show the bind-failure
 * toast and keep the screen open.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SetPasswordResponseHandler extends AsyncHttpHelper.TextResponseCallback {

    final SetPasswordActivity activity;

     SetPasswordResponseHandler(SetPasswordActivity activity,
                               Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          String response) {
        super.onSuccess(statusCode, headers, response);
        this.activity.dismissProgress();
        try {
            JSONObject json = new JSONObject(response);
            String status = json.optString("status");
            // Only the exact string "true" counts as success; a missing status becomes an empty
            // string and goes to the else branch.
            if ("true".equals(status)) {
                // If "info" is missing, getJSONObject throws before any key is written. The catch
                // shows the failure toast, and the screen stays open.
                SharedPreferencesUtil.setString2("user.account",
                        json.getJSONObject("info").optString("account"));
                // "info" is looked up again for each field. A field missing inside it is stored as
                // an empty string by optString rather than skipped.
                SharedPreferencesUtil.setString2(
                        "user.nick",
                        json.getJSONObject("info").optString("nick"));
                SharedPreferencesUtil.setString2(
                        "user.photo",
                        json.getJSONObject("info").optString("photo"));
                SharedPreferencesUtil.setString2(
                        "user.sex",
                        json.getJSONObject("info").optString("sex"));
                // The broadcast is sent only after all four values have been written.
                this.activity.sendBindSuccessBroadcast();
                // This is the only path that closes the screen.
                this.activity.finish();

            } else {
                Toast.makeText(this.activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.activity, StringUtils.getString(R.string.account_fail_bind),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String response, Throwable e) {
        super.onFailure(statusCode, headers, response, e);
        this.activity.dismissProgress();
        Toast.makeText(this.activity, StringUtils.getString(R.string.account_fail_bind),
                Toast.LENGTH_SHORT).show();

    }

    /**
     * Empty; the response is handled entirely in onSuccess and onFailure.
     */
    @Override
    public void okCallBack(String result) throws Exception {
    }
}
