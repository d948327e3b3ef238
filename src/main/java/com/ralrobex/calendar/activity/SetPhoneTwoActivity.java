/*
 * Two-step phone binding. "Get code" checks the number's length and posts it to a number-check
 * endpoint, whose reply goes to SendCodeResponseHandler; sendSmsCode, callable from outside the
 * class, requests the SMS, and Next submits the typed code, with the reply going to
 * OpenSetPasswordResponseHandler. Each request carries the number, a seconds timestamp and sign_id
 * "1100", and is signed with the MD5 of number, timestamp and a constant string.
 */
package com.ralrobex.calendar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.util.MD5Utils;
import com.ralrobex.calendar.util.StringUtils;

public class SetPhoneTwoActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftTabView;
    private TextView titleView;
    private Button nextButton;
    TextView smsCodeView;
    EditText phoneEdit;
    private EditText codeEdit;
    int requestCode = 91;
    /**
     * Built with this activity so its messages can reach the package-visible smsCodeView and
     * phoneEdit.
     */
    Handler handler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone_two);
        leftTabView = (TextView) findViewById(R.id.tv_tab_left);
        leftTabView.setText(StringUtils.getString(R.string.return_));
        leftTabView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_tab_center);
        titleView.setText(StringUtils.getString(R.string.set_phonenum));

        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        codeEdit = (EditText) findViewById(R.id.edit_code);

        smsCodeView = (TextView) findViewById(R.id.text_getSmsCode);
        smsCodeView.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_left:
                finish();
                break;
            case R.id.text_getSmsCode:
                String phoneStr = phoneEdit.getText().toString().trim();
                // Only the length is checked: any 11 characters after trimming pass.
                if (phoneStr.length() != 11) {
                    Toast.makeText(this, StringUtils.getString(R.string.please_input_right_phonenum), Toast.LENGTH_SHORT).show();
                } else {
                    sendPhoneVerification(phoneStr);//验证手机号
                }
                break;
            case R.id.btn_next:
                // Only the length is checked: any 6 characters after trimming pass.
                if (codeEdit.getText().toString().trim().length() != 6) {
                    Toast.makeText(this, StringUtils.getString(R.string.please_input_6_code), Toast.LENGTH_SHORT).show();
                } else {
                    submitCode();
                }
                break;
        }
    }

    private void sendPhoneVerification(String phoneNumber) {
        showProgress(StringUtils.getString(R.string.yanzheng_phonenum));
        String signId = "1100";
        // Seconds since the epoch; the same string goes into "time" and into the signed text, so
        // both must come from this one variable.
        String timestamp = "" + System.currentTimeMillis() / 1000;
        RequestParams params = new RequestParams();
        params.put("mobile", phoneNumber);
        params.put("time", timestamp);
        params.put("sign_id", signId);
        String md5ID = phoneNumber + timestamp + "YzMxYjMyMzY0Y2UxOWNhOGZjZDE1MGE0MTdlY2NlNTg=";
        params.put("sign", MD5Utils.toMD5(md5ID));
        AsyncHttpHelper.postRequest("http://api.appservice.example/api.php?s=mobile/already", params, new SendCodeResponseHandler(this, this));

    }

    /**
     * Reads the number from the field again, so editing it after the check changes which number
     * the code is sent to.
     */
    final void sendSmsCode() {
        showProgress(StringUtils.getString(R.string.verification_code_getting));
        String phone = phoneEdit.getText().toString().trim();
        String signId = "1100";
        String timestamp = "" + System.currentTimeMillis() / 1000;
        RequestParams params = new RequestParams();
        params.put("time", timestamp);
        params.put("mobile",phone);
        params.put("sign_id", signId);
        String md5ID = phone + timestamp + "YzMxYjMyMzY0Y2UxOWNhOGZjZDE1MGE0MTdlY2NlNTg=";
        params.put("sign", MD5Utils.toMD5(md5ID));
        AsyncHttpHelper.postRequest("http://api.appservice.example/api.php?s=mobile/message", params, new VerifyCodeResponseHandler(this, this));
    }

    /**
     * Posts the number and code with the same signing scheme as the other two requests.
     */
    private void submitCode() {
        showProgress(StringUtils.getString(R.string.verification_code_waitting));
        String phoneNumber = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String signId = "1100";
        String timestamp = "" + System.currentTimeMillis() / 1000;
        RequestParams params = new RequestParams();
        params.put("mobile", phoneNumber);
        params.put("code", code);
        params.put("time", timestamp);
        params.put("sign_id", signId);
        String md5ID = phoneNumber + timestamp + "YzMxYjMyMzY0Y2UxOWNhOGZjZDE1MGE0MTdlY2NlNTg=";
        params.put("sign", MD5Utils.toMD5(md5ID));
        AsyncHttpHelper.postRequest("http://api.appservice.example/api.php?s=mobile/next", params, new OpenSetPasswordResponseHandler(this, this));

    }


}
