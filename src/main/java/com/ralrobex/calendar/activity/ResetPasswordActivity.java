/*
 * Last step of registration or password reset: the user types a new password, it is checked
 * locally, and a server timestamp request starts the submit. The "type" extra picks the flow, 0
 * for registration and 1 for reset. The same value later picks the title, the timestamp handler
 * and the success message. ResetCallback reports the result; on success savePassword starts a
 * login and stores the password, and LoginCallback then closes the screen or sends the user to
 * LoginActivity. submitRequest creates loadingDialog, and each callback path dismisses it.
 */
package com.ralrobex.calendar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.AccountService;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.help.ErrorDialogCallback;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.WProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置新密码界面
 */
public class ResetPasswordActivity extends Activity {
	
	/**Action Bar**/
	private TextView titleView;
	private TextView closeView;
	/**密码输入框*/
	EditText passwordInput;
	/**提交*/
	Button submitButton;

	String password;
	String phone;
	String code;
	/**
	 * 0 registration, 1 reset, -1 when the extra is missing.
	 */
	int resetType;
	String actionType;
	
	/**
	 * 请求过程中的State
	 * */
	WProgressDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_resetpassword);
		readIntent();
		findViews();
		setListeners();
	}

	private void readIntent(){
		this.phone = getIntent().getStringExtra("phone");
		this.code = getIntent().getStringExtra("code");
		this.resetType = getIntent().getIntExtra("type",-1);
		// Any value other than 0, including the -1 default, maps to "reset".
		if(resetType == 0){
			this.actionType = "reg";
		}else {
			this.actionType = "reset";
		}
	}
	
	/**
	 * UMeng Analytics
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 查找布局中的所有View
	 * */
	private void findViews(){
		passwordInput = (EditText) findViewById(R.id.edit_password);
		titleView = (TextView) findViewById(R.id.login_title);
		closeView = (TextView) findViewById(R.id.login_close);
		submitButton = (Button) findViewById(R.id.btn_submit);


	}
	/**
	 * 设置监听
	 * */
	private void setListeners(){
		// Only the reset flow renames the title; registration keeps the layout's text.
		if(resetType == 1){
			titleView.setText("设置新密码");
		}
		closeView.setOnClickListener(new BackClickListener2(this));
		//点击注册按钮
		submitButton.setOnClickListener(new ResetSubmitListener(this));
	}
	
	/**
	 * 读取界面数据
	 * */
	final void readPassword(){
		// Must run before validatePassword, which reads this field rather than the input box.
		password = passwordInput.getText().toString();
	}
	/**
	 * 验证密码格式
	 * */
	final boolean validatePassword(){
		boolean isPassed = false;
		
		StringUtils.StringCode code = StringUtils.checkPassword(password);
		
		// The utility's coarse codes are checked first; only a password it accepts reaches the
		// regex below.
		if(code == StringUtils.StringCode.NULL){
			CustomToast.showMessage(this, getString(R.string.please_input_pwd), Toast.LENGTH_SHORT);
		}else if(code == StringUtils.StringCode.SHORT || code == StringUtils.StringCode.LONG){
			CustomToast.showMessage(this, getString(R.string.pwd_format_error), Toast.LENGTH_SHORT);
		}else if(code == StringUtils.StringCode.ERROR){
			CustomToast.showMessage(this, getString(R.string.pwd_format_error), Toast.LENGTH_SHORT);
		}else {
			// Needs 6 to 18 characters that are not only digits, not only letters and not only
			// other symbols. "abc123" passes, while "123456" and "abcdef" fail.
			Pattern p = Pattern.compile("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{6,18}$");
			Matcher m = p.matcher(password);
			if(!m.matches()){
				CustomToast.showMessage(this, getString(R.string.pwd_format_error), Toast.LENGTH_SHORT);
			}else if(password.contains(" ")){
				CustomToast.showMessage(this, getString(R.string.pwd_format_error), Toast.LENGTH_SHORT);
			}else {
				isPassed = true;
			}
		}
		return isPassed;
	}
	
	final void submitRequest(){
		// A new dialog is created on every submit.
		loadingDialog = WProgressDialog.createDialog(this);
		loadingDialog.show();
		AccountService params = new AccountService();
		// Type 0 sends the timestamp reply to the registration handler and type 1 to the reset
		// handler. Both get this activity and a new AccountService.
		if(resetType == 0){
			AsyncHttpHelper.getRequestNoParams("http://stats.calendar.example/statistics/timestamp",new ResetTimestampHandler(this, this, params));
		}else if(resetType == 1){
			AsyncHttpHelper.getRequestNoParams("http://stats.calendar.example/statistics/timestamp",new ResetPasswordHandler(this, this, params));
		}
	}
	
	/**
	 * 自动登录回调
	 * */
	class LoginCallback extends ErrorDialogCallback{

		public LoginCallback(Context cxt) {
			super(cxt, loadingDialog);
		}
		
		/**
		 * In this callback handleError is the success path: it reports auto-login success,
		 * broadcasts the loginsuccess action and closes the screen.
		 */
		@Override
		public boolean handleError() {
			super.handleError();
			loadingDialog.dismiss();
			CustomToast.showMessage(ResetPasswordActivity.this, getString(R.string.auto_login_success), Toast.LENGTH_SHORT);
			sendBroadcast(new Intent("com.lxc.broadcast.loginsuccess"));
			finish();
			return true;
		}
		
		/**
		 * Auto-login failed: the user is sent to LoginActivity with the screens above it cleared.
		 */
		@Override
		public boolean handleErrorCode(int statusCode) {
			loadingDialog.dismiss();
			CustomToast.showMessage(ResetPasswordActivity.this, getString(R.string.auto_login_failed), Toast.LENGTH_SHORT);
			navigateTo(LoginActivity.class);
			finish();
			return true;
		}
	}
	
	/**
	 * 注册或重置密码结果回调
	 * */
	class ResetCallback extends ErrorDialogCallback{
		
		public ResetCallback(Context cxt) {
			super(cxt, loadingDialog);
		}

		@Override
		public boolean handleErrorCode(int statusCode) {
			loadingDialog.dismiss();
			// The base class handles the code first; only codes it returns false for get the
			// messages here, with 1 meaning the phone is already registered.
			if(!super.handleErrorCode(statusCode)){
				if(statusCode == 1){
					CustomToast.showMessage(ResetPasswordActivity.this, getString(R.string.phone_has_reg_change), Toast.LENGTH_SHORT);
				}else{
					CustomToast.showMessage(ResetPasswordActivity.this, getString(R.string.reg_failed), Toast.LENGTH_SHORT);
				}
			}
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public boolean handleError() {
			// Success path: shows the message for the current flow, then logs in with the new
			// password through savePassword.
			super.handleError();
			loadingDialog.dismiss();
			if(resetType == 0){
				CustomToast.showMessage(ResetPasswordActivity.this, getString(R.string.reg_success), Toast.LENGTH_SHORT);
			}else if(resetType == 1){
				CustomToast.showMessage(ResetPasswordActivity.this, getString(R.string.modified_password_success), Toast.LENGTH_SHORT);
			}
			savePassword();
			return true;
		}
		
	}
	
	/**
	 * 注册成功后登录用户名和密码
	 * */
	private void savePassword(){
		// Starts the auto-login by fetching a timestamp, then stores the new password under
		// "user.pwd" in the default preferences.
		AsyncHttpHelper.getRequestNoParams("http://stats.calendar.example/statistics/timestamp",new LoginTimestampHandler(ResetPasswordActivity.this, this));
		SharedPreferences sp = SharedPreferencesUtil.getDefaultSharedPreferences(this);
		SharedPreferencesUtil.setString(sp, "user.pwd",
				password);
	}
	
	private void navigateTo(Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(this, cls);
		// CLEAR_TOP drops any screens above an existing LoginActivity in the task. The transition
		// is set after finish so the slide plays on exit.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onBackPressed() {
		// Set after super.onBackPressed, which finishes the activity, so the slide animation
		// applies to that exit.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
