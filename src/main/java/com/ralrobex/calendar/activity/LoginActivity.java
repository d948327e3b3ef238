/*
 * Logs the user in either with phone number and password or through QQ, WeChat or Weibo
 * authorization, then broadcasts success to other screens. The three third-party paths all end in
 * thirdLogin, which shows progressDialog4 and posts type, open id and nickname;
 * ThirdPartyLoginCallback handles the reply. The password path uses readInputs, validateInput and
 * requestTimestamp, which are package-visible for the listeners and callbacks; the timestamp reply
 * goes to LoginTimestampCallback. LoginErrorHandler turns the login reply into LoginHandler
 * message 1004 or a toast. authorize is static so AccountAndPwdActivity can reuse it with state
 * "bind".
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.help.ErrorDialogCallback;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.WProgressDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 登录：手机号+密码，或QQ/微信/微博授权后的第三方登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, IUiListener, WeiboAuthListener {

	/**
	 * Shared by every instance and replaced on each onCreate; onClick and onComplete(Object) use
	 * it.
	 */
	static Tencent tencent;

	/**
	 * Receives message 0 with the QQ user JSON, 1 with the decoded avatar bitmap, and 1004 after a
	 * successful account login.
	 */
	Handler handler = new LoginHandler(this);

	/** 登录请求的类型 */
	String reqType = "login";
	/**
	 * Filled by readInputs. The account is trimmed, but the password is kept as typed, so
	 * surrounding spaces count toward its format check.
	 */
	String account;
	String password;

	private EditText accountInput, passwordInput;
	TextView registerView;
	ImageView qqButton;
	/**
	 * Replaced by each thirdLogin or requestTimestamp call; null until the first of them runs.
	 */
	WProgressDialog progressDialog4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		((TextView) findViewById(R.id.tv_tab_center)).setText(StringUtils.getString(R.string.login));
		TextView back = (TextView) findViewById(R.id.tv_tab_left);
		back.setText(StringUtils.getString(R.string.return_));
		back.setOnClickListener(new LoginBackClickListener(this));
		accountInput = (EditText) findViewById(R.id.edit_account);
		passwordInput = (EditText) findViewById(R.id.edit_password);
		findViewById(R.id.btn_login).setOnClickListener(new LoginButtonClickListener(this));
		registerView = (TextView) findViewById(R.id.text_register);
		registerView.setOnClickListener(this);
		findViewById(R.id.text_forget).setOnClickListener(this);
		qqButton = (ImageView) findViewById(R.id.img_qq);
		qqButton.setOnClickListener(this);
		findViewById(R.id.img_wx).setOnClickListener(this);
		findViewById(R.id.img_wb).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 微信授权完成后（WXEntryActivity）回到这里，用授权结果登录
		BaseResp wx = BaseApplication.wechatResponse;
		// An ERR_OK SendAuth response triggers a WeChat login on every resume that finds it in the
		// shared field.
		if (wx instanceof SendAuth.Resp && wx.errCode == BaseResp.ErrCode.ERR_OK) {
			thirdLogin("WX", wx.openId, ((SendAuth.Resp) wx).nickname, "");
		}
	}

	private void thirdLogin(String type, String openId, String nickName, String photoPath) {
		// A new dialog is created for each attempt and replaces the previous reference.
		progressDialog4 = WProgressDialog.createDialog(this);
		progressDialog4.show();
		RequestParams params = new RequestParams();
		params.put("third_type", type);
		params.put("openid", openId);
		params.put("nick", nickName);
		// photoPath is not sent; it goes to the callback with the nickname.
		AsyncHttpHelper.postRequest("http://api.calendar.example/mobile/third_login", params,
				new ThirdPartyLoginCallback(this, this, type, nickName, photoPath));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_qq) {
			tencent.login(this, "all", new QqLoginListener(this, tencent, this));
		} else if (id == R.id.img_wx || id == R.id.img_wb) {
			authorize(this, id == R.id.img_wx ? "WX" : "WB", "login", this);
		} else {
			// The register and forget-password texts reach this branch, and each opens
			// SmsVerifyActivity with its own type value.
			Intent intent = new Intent(this, SmsVerifyActivity.class);
			// 0 注册，1 找回密码
			intent.putExtra("type", id == R.id.text_register ? 0 : 1);
			startActivity(intent);
		}
	}

	/** 请微信（type WX，state 为 login 或 bind，未安装时提示）或微博授权，微博的结果交给 listener */
	static void authorize(Activity activity, String type, String state, WeiboAuthListener listener) {
		// state is carried in the WeChat request, which is how a login and a bind authorization
		// are told apart.
		if ("WX".equals(type)) {
			IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = state;
			// A false return from sendReq is the only WeChat failure handled here.
			if (!api.sendReq(req)) {
				Toast.makeText(activity, R.string.wx_not_installed, Toast.LENGTH_SHORT).show();
			}
		} else {
			// The Weibo result goes to listener.onComplete(Bundle) or onCancel.
			new SsoHandler(activity, new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
					"https://api.weibo.com/oauth2/default.html", "all")).authorize(listener);
		}
	}

	/** QQ用户信息：昵称给LoginHandler(0)，头像(1)，再登录 */
	@Override
	public void onComplete(Object response) {
		JSONObject info = (JSONObject) response;
		// The nickname message is posted before the avatar download starts and before thirdLogin.
		handler.obtainMessage(0, info).sendToTarget();
		final String photo = info.optString("figureurl_qq_2");
		// The avatar is fetched on a background thread because network I/O is not allowed on the
		// main thread; the bitmap is posted back as message 1. An IOException is only printed, and
		// the login continues regardless.
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(photo).openStream();
					try {
						handler.obtainMessage(1, BitmapFactory.decodeStream(in)).sendToTarget();
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		// Runs at once without waiting for the avatar thread.
		thirdLogin("QQ", tencent.getOpenId(), info.optString("nickname"), photo);
	}

	/** 微博授权结果 */
	@Override
	public void onComplete(Bundle values) {
		BaseApplication.weiboToken = Oauth2AccessToken.parseAccessToken(values);
		thirdLogin("WB", BaseApplication.weiboToken.getUid(), values.getString("userName"), "");
	}

	/** QQ或微博授权取消 */
	@Override
	public void onCancel() {
		Toast.makeText(this, R.string.cancle_authorize, Toast.LENGTH_SHORT).show();
	}

	final void readInputs() {
		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString();
	}

	final boolean validateInput() {
		// The account is checked first, so an invalid account hides any password error and only
		// one toast shows.
		if (StringUtils.checkAccount(account) != StringUtils.StringCode.OK) {
			CustomToast.showMessage(this, getString(R.string.please_input_right_phonenum), Toast.LENGTH_SHORT);
			return false;
		}
		if (StringUtils.checkPassword(password) != StringUtils.StringCode.OK) {
			CustomToast.showMessage(this, getString(R.string.pwd_format_error), Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	/**
	 * Fetches the server timestamp with no parameters; LoginTimestampCallback continues from the
	 * reply.
	 */
	final void requestTimestamp() {
		progressDialog4 = WProgressDialog.createDialog(this);
		progressDialog4.show();
		AsyncHttpHelper.getRequestNoParams("http://stats.calendar.example/statistics/timestamp", new LoginTimestampCallback(this, this));
	}

	final void dismissLoading() {
		// Guards the case where no dialog has been created yet.
		if (progressDialog4 != null) {
			progressDialog4.dismiss();
		}
	}

	/** 登录成功，通知其他界面 */
	final void goBack() {
		// Sets RESULT_OK for the caller without finishing this activity.
		setResult(RESULT_OK);
		sendLoginSuccessBroadcast();
	}

	final void sendLoginSuccessBroadcast() {
		// PersonFragment 收到 loginType=login 时签到并询问是否同步
		sendBroadcast(new Intent("com.lxc.broadcast.loginsuccess").putExtra("loginType", "login"));
	}

	/**
	 * 账号登录结果：成功交给LoginHandler(1004)，失败按错误码提示
	 */
	class LoginErrorHandler extends ErrorDialogCallback {

		LoginErrorHandler(Context context) {
			// Passes the progressDialog4 value current at construction, so the dialog must be
			// created before this handler is.
			super(context, progressDialog4);
		}

		@Override
		public boolean handleError() {
			// Returns true so the reply counts as handled once message 1004 is posted.
			handler.sendEmptyMessage(1004);
			return true;
		}

		@Override
		public boolean handleErrorCode(int code) {
			dismissLoading();
			// The base class handles its common codes first. Only codes it leaves unhandled reach
			// this chain: 1 means not registered, 3 means wrong password, and any other code gets
			// the generic failure text.
			if (!super.handleErrorCode(code)) {
				if (code == 1) {
					CustomToast.showMessage(LoginActivity.this, getString(R.string.not_register_to_login), Toast.LENGTH_SHORT);
				} else if (code == 3) {
					CustomToast.showMessage(LoginActivity.this, getString(R.string.pwd_error), Toast.LENGTH_SHORT);
				} else {
					CustomToast.showMessage(LoginActivity.this, getString(R.string.login_failed_try_again), Toast.LENGTH_SHORT);
				}
			}
			return true;
		}
	}
}
