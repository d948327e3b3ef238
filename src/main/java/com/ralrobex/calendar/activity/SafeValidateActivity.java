/*
 * Asks the signed-in user to re-enter their login password before a protected action. A tap on
 * validate checks the field is not empty, then requests a server timestamp and hands the password
 * to RequestTimestampCallback. verifyPassword and unbindThird build signed POST requests from that
 * timestamp and the stored "user.uid", and their response handlers receive this activity.
 * unBindType and redirectType are read from the launching Intent, and showProgress and
 * dismissProgress share one ProgressDialog.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.Util;
import com.tencent.tauth.Tencent;

/**
 * 安全验证，验证当前登录密码
 */
public class SafeValidateActivity extends Activity implements View.OnClickListener {

    private TextView leftTab;								//左侧文本
    private TextView titleView;								//中央文本
    private EditText passwordInput;
    private Button validateButton;							//验证按钮
    private ProgressDialog progressDialog;

    String unBindType;

    String redirectType;

    static Tencent tencentApi;

    int bindState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_validate);

        // Created on each onCreate and kept in a static field shared by all instances of this
        // activity.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        Intent dataIntent = this.getIntent();
        unBindType = dataIntent.getStringExtra("unBindType");

        redirectType = dataIntent.getStringExtra("redirectType");

        leftTab = (TextView) this.findViewById(R.id.tv_tab_left);
        leftTab.setText("返回");
        leftTab.setOnClickListener(this);

        titleView = (TextView) this.findViewById(R.id.tv_tab_center);
        titleView.setText("安全验证");
        passwordInput = (EditText) this.findViewById(R.id.edit_pwd);

        validateButton = (Button) this.findViewById(R.id.btn_vilidate);
        validateButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_left:
                finish();
                break;

            case R.id.btn_vilidate:
                // Trimmed, so input made only of spaces counts as empty and stops here.
                String password = passwordInput.getText().toString().trim();
                if (password.length() <= 0) {
                    Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both signed calls need the server time, so the password travels with the
                // timestamp callback instead of being sent now.
                AsyncHttpHelper.getRequestNoParams(
                        "http://stats.calendar.example/statistics/timestamp",
                        new RequestTimestampCallback(this, this, password));
                break;
            default:
                break;
        }
    }

    /**
     * 验证密码
     *@param oldPassword 老密码
     *@param timestamp 时间戳
     */
    final void verifyPassword(String oldPassword, String timestamp){
        showProgress("正在验证密码，请稍候...");
        String mUid=SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");

        RequestParams params = new RequestParams();
        params.put("pwd", oldPassword);
        params.put("uid", mUid);
        params.put("time", timestamp);
        params.put("sign_id", "1100");
        // The signature is the MD5 of uid, then timestamp, then a fixed string, joined in that
        // order; the password is not part of it.
        String sign = mUid + timestamp + "YzMxYjMyMzY0Y2UxOWNhOGZjZDE1MGE0MTdlY2NlNTg=";
        sign = Util.toMD5(sign);
        params.put("sign", sign);

        // The handler gets the old password as well as this activity.
        AsyncHttpHelper.postRequest("http://api.calendar.example/mobile/check_pwd", params, new SafeValidateResponseHandler(this, this, oldPassword));
    }

    /**
     * 发起请求，解绑接口
     */
    final void unbindThird(String thirdType, String timestamp) {
        showProgress("正在解绑账号，请稍候...");
        String mUid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");

        RequestParams params = new RequestParams();
        params.put("third_type", thirdType);
        params.put("uid", mUid);
        params.put("time", timestamp);
        // Same signature as verifyPassword; third_type is sent but not signed.
        String sign = mUid + timestamp + "YzMxYjMyMzY0Y2UxOWNhOGZjZDE1MGE0MTdlY2NlNTg=";
        params.put("sign_id", "1100");
        sign = Util.toMD5(sign);
        params.put("sign", sign);

        AsyncHttpHelper.postRequest("http://api.calendar.example/mobile/unbind_third", params, new UnbindResponseHandler(this, this, thirdType));
    }

    /**
     * 不确定进度的进度提示框
     */
    protected void showProgress(String message) {
        try {
            // One dialog is created on first use and reused, so later calls only change its
            // message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(SafeValidateActivity.this);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            // Touching outside does not close it, but the back key does.
            progressDialog.setCancelable(true);

            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
            // Any exception while showing is printed and swallowed, so the caller still sends its
            // request.
            e.printStackTrace();
        }
    }

    /**
     * 隐藏不确定进度的进度提示框
     */
    protected void dismissProgress() {
        try {
            // Null when showProgress was never called.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
