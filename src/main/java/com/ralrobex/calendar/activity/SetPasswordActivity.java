/*
 * Lets the user choose a password for the mobile number passed in the "mobile" extra and bind it
 * to their account. Complete first checks the password locally, then requests a timestamp with a
 * TimestampCallback that holds the password. bindAccount needs such a timestamp; it posts the bind
 * request signed with it and hands the reply to SetPasswordResponseHandler.
 */
package com.ralrobex.calendar.activity;

import android.os.Bundle;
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
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftTabView;
    private TextView titleView;
    private EditText passwordEdit;
    private Button completeButton;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        leftTabView = (TextView) findViewById(R.id.tv_tab_left);
        leftTabView.setText(StringUtils.getString(R.string.return_));
        leftTabView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_tab_center);
        titleView.setText(StringUtils.getString(R.string.password_set));

        passwordEdit = (EditText) findViewById(R.id.edit_pwd);
        completeButton = (Button) findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);
        // Null when the extra is absent; it is sent as-is as the account in bindAccount.
        mobile = getIntent().getStringExtra("mobile");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_left:
                finish();
                break;
            case R.id.btn_complete:
                String pwd = passwordEdit.getText().toString().trim();
                if (isValidPassword(pwd)) {
                    AsyncHttpHelper.getRequestNoParams("http://tj.appservice.example/rilistatistics/timestamp",
                            new TimestampCallback(SetPasswordActivity.this, this, pwd));
                }
                break;
        }
    }

    /**
     * The regex requires 6 to 18 characters and rejects strings made only of digits, only of
     * letters or only of other characters. "abc123" passes and "123456" fails. Spaces are rejected
     * separately, and every failure shows the same toast.
     */
    private boolean isValidPassword(String pwd){
        boolean isValid = true;
        Pattern pattern = Pattern.compile("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{6,18}$");
        Matcher matcher = pattern.matcher(pwd);
        if (!matcher.matches()) {
            isValid = false;
            Toast.makeText(this, StringUtils.getString(R.string.pwd_format_error), Toast.LENGTH_SHORT).show();
        } else if (pwd.contains(" ")) {
            isValid = false;
            Toast.makeText(this, StringUtils.getString(R.string.pwd_format_error), Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    /**
     * Shows a progress dialog, then posts the account, password, uid, timestamp and fixed sign_id.
     * sign is the MD5 of uid, then timestamp, then a constant string, so the server can check it
     * against the same timestamp sent in "time".
     */
    final void bindAccount(String pwdStr, String timestamp) {
        showProgress(StringUtils.getString(R.string.account_waiting_bind));
        String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
        String signId = "1100";
        RequestParams params = new RequestParams();
        params.put("account", mobile);
        params.put("pwd", pwdStr);
        params.put("uid", uid);
        params.put("time", timestamp);
        params.put("sign_id", signId);
        String md5ID = uid + timestamp + "YzMxYjMyMzY0Y2UxOWNhOGZjZDE1MGE0MTdlY2NlNTg=";
        params.put("sign", MD5Utils.toMD5(md5ID));
        AsyncHttpHelper.postRequest("http://api.appservice.example/mobile/bind_account", params, new SetPasswordResponseHandler(this, this));

    }


}
