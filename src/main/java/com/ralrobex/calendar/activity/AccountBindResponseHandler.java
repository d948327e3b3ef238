/*
 * Handles the server reply to an account-bind request whose type is "QQ", "WX" or "WB". A "true"
 * status stores the three query flags from the reply's info object and the bound account's name
 * and image path in preferences, then sends message 1002 to the activity's handler. A "false"
 * status dismisses the progress indicator, shows the server's msg and clears the stored login
 * state; an unparseable reply does the same with a fixed failure text.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor captures the account type, name and image path, so the reply is recorded for the
 * account that started this request.
 */
class AccountBindResponseHandler extends AsyncHttpHelper.TextResponseCallback {
    final AccountAndPwdActivity activity;
    final String name;
    final String type;
    final String imagePath;

    AccountBindResponseHandler(AccountAndPwdActivity activity, Context context, String type,
                               String name, String imagePath) {
        super(context);
        this.activity = activity;
        this.type = type;
        this.name = name;
        this.imagePath = imagePath;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // On a transport failure the superclass handling runs first, then only the bind-failed
        // toast is shown.
        Toast.makeText(activity, StringUtils.getString(R.string.account_fail_bind), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void okCallBack(String m) throws Exception {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String m) {
        super.onSuccess(statusCode, headers, m);
        try {
            JSONObject object = new JSONObject(m);
            Log.i("mh", m);
            Log.i("mh", "msg==success ===" + object.optString("msg"));
            Log.i("mh", "status==success ======" + object.optString("status"));
            Log.i("mh", "type==success ======" + type);
            // Success needs status "true"; the msg text is not compared.
            if ("true".equals(object.optString("status"))) {
                // getJSONObject throws JSONException when info is absent, which sends control to
                // the catch block, so a "true" status without info is handled like an unparseable
                // reply.
                SharedPreferencesUtil.setString2("qq_query", object.getJSONObject("info").optString("qq_query"));
                SharedPreferencesUtil.setString2("wx_query", object.getJSONObject("info").optString("wx_query"));
                SharedPreferencesUtil.setString2("wb_query", object.getJSONObject("info").optString("wb_query"));
                // Only these three types store a name and image path; any other type still gets
                // the query flags and message 1002.
                if ("QQ".equals(type)) {
                    SharedPreferencesUtil.setString2("qq_name", name);
                    SharedPreferencesUtil.setString2("qq_image_path", imagePath);
                } else if ("WX".equals(type)) {
                    SharedPreferencesUtil.setString2("wx_name", name);
                    SharedPreferencesUtil.setString2("wx_image_path", imagePath);
                } else if ("WB".equals(type)) {
                    SharedPreferencesUtil.setString2("wb_name", name);
                    SharedPreferencesUtil.setString2("wb_image_path", imagePath);
                }
                // This path does not dismiss the progress indicator itself; the handler receives
                // 1002 after all preferences are written.
                activity.handler.sendEmptyMessage(1002);

            } else if ("false".equals(object.optString("status"))) {
                activity.dismissProgress();
                Log.e("mh", "account msg==failed" + object.optString("msg"));
                Toast.makeText(activity, object.optString("msg"), Toast.LENGTH_SHORT).show();
                //取消QQ和微信分享的授权
                AccountAndPwdActivity.tencent.logout(activity.getApplicationContext());
                // Both static fields are cleared in addition to the QQ logout; the parse-error
                // path below clears only the QQ login.
                BaseApplication.wechatResponse = null;
                BaseApplication.weiboToken = null;
            }
        } catch (JSONException e) {
            // An unparseable reply logs out of QQ, dismisses the progress indicator and shows
            // the failure message.
            e.printStackTrace();
            activity.dismissProgress();
            Toast.makeText(activity, StringUtils.getString(R.string.account_fail_bind), Toast.LENGTH_SHORT).show();
            //取消QQ的授权
            AccountAndPwdActivity.tencent.logout(activity.getApplicationContext());
        }

    }
}
