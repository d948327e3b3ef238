/*
 * Handles the reply to a request sent from SetPhoneTwoActivity, and the progress dialog is always
 * dismissed first. A "status" of "0" calls sendSmsCode on the activity, and any other status
 * toasts the server's "msg". A body that is not JSON or a failed request shows the network-failure
 * toast.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SendCodeResponseHandler extends AsyncHttpHelper.TextResponseCallback {

    final SetPhoneTwoActivity activity;

    SendCodeResponseHandler(SetPhoneTwoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);
        this.activity.dismissProgress();
        try {
            JSONObject json = new JSONObject(response);
            String status = json.optString("status");
            // Success here is the string "0", not "true" as in the other handlers. A numeric 0
            // also reads as "0" through optString, while a missing status takes the else branch.
            if ("0".equals(status)) {
                activity.sendSmsCode();
            } else {
                // An absent "msg" becomes an empty string, giving a blank toast.
                Toast.makeText(this.activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, StringUtils.getString(R.string.phonenum_fail_net), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
        super.onFailure(statusCode, headers, response, e);
        this.activity.dismissProgress();
        Toast.makeText(activity, StringUtils.getString(R.string.phonenum_fail_net), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void okCallBack(String result) throws Exception {
    }
}
