/*
 * Handles the server reply for the phone step on SetPhoneTwoActivity, and the progress dialog is
 * dismissed first in every path. A "status" of "true" opens SetPasswordActivity with the typed
 * phone number as "mobile" and closes this screen. Any other status toasts the server's "msg". A
 * body that is not JSON and a failed request both show the verification-code error toast.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class OpenSetPasswordResponseHandler extends AsyncHttpHelper.TextResponseCallback {

    final SetPhoneTwoActivity activity;

    OpenSetPasswordResponseHandler(SetPhoneTwoActivity activity,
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
            // optString returns "true" for a JSON boolean true as well as for the string. A
            // missing status gives an empty string and takes the else branch.
            if ("true".equals(status)) {
                Intent intent = new Intent(this.activity, SetPasswordActivity.class);
                // The number is read from the edit box when the reply arrives, not when the
                // request was sent.
                intent.putExtra("mobile", this.activity.phoneEdit.getText().toString());
                this.activity.startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving the password
                // screen does not return here.
                this.activity.finish();
            } else {
                // If "msg" is absent, optString gives an empty string and the toast is blank.
                Toast.makeText(this.activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.activity, StringUtils.getString(R.string.verification_code_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String response, Throwable e) {
        super.onFailure(statusCode, headers, response, e);
        this.activity.dismissProgress();
        Toast.makeText(this.activity, StringUtils.getString(R.string.verification_code_error),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Left empty; this handler's work is done in onSuccess and onFailure.
     */
    @Override
    public void okCallBack(String result) throws Exception {
    }
}
