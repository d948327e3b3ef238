/*
 * Takes a new password, checks its format locally, and posts it together with the old password
 * from the launching intent and a signed uid and time pair. UpdatePasswordResponseHandler handles
 * the reply and receives the new password.
 */
package com.ralrobex.calendar.activity;

import android.os.Bundle;
import android.view.View;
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

/**
 * 修改密码：安全验证通过后（旧密码在 oldPwd 里）设置新密码
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText passwordEdit;
	private String oldPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		oldPwd = getIntent().getStringExtra("oldPwd");
		TextView back = (TextView) findViewById(R.id.tv_tab_left);
		back.setText(StringUtils.getString(R.string.return_));
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_tab_center)).setText(StringUtils.getString(R.string.password_set));
		passwordEdit = (EditText) findViewById(R.id.edit_pwd);
		findViewById(R.id.btn_complete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back view finishes the page; any other click is treated as the complete button.
		if (v.getId() == R.id.tv_tab_left) {
			finish();
			return;
		}
		String pwd = passwordEdit.getText().toString();
		// The password must be 6 to 18 characters and not consist only of digits, only of letters,
		// or only of other symbols; spaces are rejected separately. For example, "123456" fails,
		// "abc123" passes, and "abc 123" fails on the space check.
		if (!pwd.matches("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{6,18}$") || pwd.contains(" ")) {
			Toast.makeText(this, StringUtils.getString(R.string.pwd_format_error), Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress(StringUtils.getString(R.string.password_updating));
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
		// Whole seconds since the epoch.
		String timestamp = System.currentTimeMillis() / 1000 + "";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("old_pwd", oldPwd);
		params.put("pwd", pwd);
		params.put("time", timestamp);
		params.put("sign_id", "1100");
		// Signed the same way as AccountAndPwdActivity.signed: the MD5 of uid, time and a fixed
		// key concatenated with no separator.
		params.put("sign", MD5Utils.toMD5(uid + timestamp + "YzMxYjMyMzY0Y2UxOWNhOGZjZDE1MGE0MTdlY2NlNTg="));
		AsyncHttpHelper.postRequest("http://api.calendar.example/mobile/update_pwd", params, new UpdatePasswordResponseHandler(this, this, pwd));
	}
}
