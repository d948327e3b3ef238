/*
 * Handles the reply to the SMS code request on SetPhoneTwoActivity, and progress is dismissed
 * first in every path. A "status" of "true" toasts a confirmation, disables the code button and
 * sends message 1001, the id that CountdownHandler counts down on. Other statuses toast "msg". Bad
 * JSON and request failures both show the verification-code error toast.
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

class VerifyCodeResponseHandler extends AsyncHttpHelper.TextResponseCallback {

    final SetPhoneTwoActivity activity;

    VerifyCodeResponseHandler(SetPhoneTwoActivity activity,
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
            // A JSON boolean true also reads as "true" through optString; a missing status takes
            // the else branch.
            if ("true".equals(status)) {
                Toast.makeText(this.activity, StringUtils.getString(R.string.verification_code_check),
                        Toast.LENGTH_SHORT).show();
                // The button stays disabled during the countdown; CountdownHandler re-enables it
                // when requestCode reaches zero.
                this.activity.smsCodeView.setEnabled(false);
                // The first 1001 is sent without delay, so the first decrement shows at once and
                // later ones come a second apart.
                this.activity.handler.sendEmptyMessage(1001);
            } else {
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
     * Empty; all handling is in onSuccess and onFailure.
     */
    @Override
    public void okCallBack(String result) throws Exception {
    }
}
