/*
 * Handles the reply to unbinding a third-party account on AccountAndPwdActivity; platform names
 * the account, and "QQ", "WX" and "WB" have their own cleanup. Progress is dismissed first in
 * every path. On a "status" of "true" it toasts success and stores the returned sex. It then
 * clears that platform's stored values plus "third_status" and "jifen", and sends message 1003 to
 * the activity's handler. Other statuses toast "msg". Parse errors and request failures toast the
 * unbind failure.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class UnbindAccountResponseHandler extends AsyncHttpHelper.TextResponseCallback {

    final AccountAndPwdActivity activity;
    /**
     * Compared exactly and case-sensitively with the stored "third_status_validate" value and with
     * "QQ", "WX" and "WB". Any other string skips the per-platform cleanup but still clears the
     * shared keys below.
     */
    final String platform;

    UnbindAccountResponseHandler(AccountAndPwdActivity activity, Context context,
                                 String platform) {
        super(context);
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public void okCallBack(String result) throws Exception {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);
        this.activity.dismissProgress();
        try {
            // Only the exact string "true" in "status" counts as success; anything else, including
            // a missing key, shows "msg".
            JSONObject json = new JSONObject(response);
            String status = json.optString("status");
            if ("true".equals(status)) {
                Toast.makeText(this.activity,
                        StringUtils.getString(R.string.account_success_unbind),
                        Toast.LENGTH_SHORT).show();
                // The toast is already shown here. If "info" is missing, the stored sex is left as is.
                JSONObject info = json.optJSONObject("info");
                if (info != null) {
                    SharedPreferencesUtil.setString2(
                            "user.sex",
                            info.optString("sex"));
                }
                String str = SharedPreferencesUtil.getDefaultSharedPreferencesString(this.activity,
                        "third_status_validate");
                // If the account being unbound is the one stored under "third_status_validate",
                // pendingResult becomes 1 and that key is removed. For example, unbinding "WX"
                // while the key holds "QQ" leaves both unchanged.
                if (this.platform.equals(str)) {
                    this.activity.pendingResult = 1;
                    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "third_status_validate");
                }
                // Each platform has its own query, name and image path keys; only the matching set
                // is cleared.
                if ("QQ".equals(this.platform)) {
                    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "qq_query");
                    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "qq_name");
                    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "qq_image_path");
                    // Only QQ also logs out through the tencent client, using the application
                    // context.
                    AccountAndPwdActivity.tencent.logout(this.activity.getApplicationContext());
                } else if ("WX".equals(this.platform)) {
                    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wx_query");
                    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wx_name");
                    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wx_image_path");
                } else if ("WB".equals(this.platform)) {
                    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wb_query");
                    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wb_name");
                    SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "wb_image_path");
                }
                // These two keys are cleared for every platform, recognized or not.
                SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "third_status");
                SharedPreferencesUtil.clearSharedPreferencesKey(BaseApplication.getAppContext(), "jifen");
                // 1003 is sent only after every key above has been cleared, so its handling sees
                // the cleaned values.
                this.activity.handler.sendEmptyMessage(1003);
            } else {
                Toast.makeText(this.activity, json.optString("msg"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The failure text is looked up through the activity here, as in onFailure below.
            Toast.makeText(this.activity, StringUtils.getString(this.activity,R.string.account_fail_unbind), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response,
                          Throwable e) {
        super.onFailure(statusCode, headers, response, e);
        this.activity.dismissProgress();
        Toast.makeText(this.activity, StringUtils.getString(this.activity,R.string.account_fail_unbind), Toast.LENGTH_SHORT).show();
    }
}
