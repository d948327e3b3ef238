/*
 * Shows which login methods the account has (a phone number plus QQ, WeChat and Weibo) from shared
 * preferences, and binds or unbinds the third-party ones when their row is tapped.
 * refreshBindState reads "user.account" and the "<type>_query"/"<type>_name" keys to fill the rows
 * and count boundCount. A tap on an unbound row starts that SDK's authorization. QQ returns
 * through QqLoginListener to onComplete(Object), Weibo to onComplete(Bundle), and WeChat through
 * BaseApplication.wechatResponse in onResume, and each path ends in bind. Unbinding with a phone
 * number first goes through SafeValidateActivity with request code 1. Without one, the request is
 * posted here, and the callback class depends on how many methods remain bound.
 */
package com.ralrobex.calendar.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.MD5Utils;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * 账号与密码：手机号、密码，QQ/微信/微博的绑定和解绑
 */
public class AccountAndPwdActivity extends BaseActivity implements View.OnClickListener, IUiListener, WeiboAuthListener {

	/**
	 * Shared by every instance; onCreate replaces it each time, and onClick and onComplete(Object)
	 * read the QQ session and open id from it.
	 */
	static Tencent tencent;

	/**
	 * onActivityResult posts message 1003 here after SafeValidateActivity returns RESULT_OK.
	 */
	Handler handler = new AccountBindHandler(this);

	/** 已绑定的登录方式个数（手机号和第三方） */
	int boundCount;
	/** 1：解绑了最近登录用的第三方账号，需提示安全验证 */
	int pendingResult = -1;

	/**
	 * TYPES and TEXTS are parallel arrays, so index i pairs a type code with its row's view id and
	 * both must keep the same order. The lowercased codes form the preference key prefixes; for
	 * example "QQ" gives qq_query and qq_name.
	 */
	private static final String[] TYPES = {"QQ", "WX", "WB"};
	private static final int[] TEXTS = {R.id.text_qq, R.id.text_wx, R.id.text_wb};
	private TextView phoneText;
	private BroadcastReceiver bindReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_pwd);
		// Must exist before any click reaches onClick, which starts QQ login through it.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		TextView back = (TextView) findViewById(R.id.tv_tab_left);
		back.setText(StringUtils.getString(R.string.return_));
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_tab_center)).setText(StringUtils.getString(R.string.account_and_pwd));
		phoneText = (TextView) findViewById(R.id.text_phone);
		findViewById(R.id.rel_phone).setOnClickListener(this);
		findViewById(R.id.rel_pwd).setOnClickListener(this);
		for (int id : TEXTS) {
			findViewById(id).setOnClickListener(this);
		}
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregistering a receiver that was never registered throws.
		bindReceiver = new AccountAndPwdReceiver(this);
		registerReceiver(bindReceiver, new IntentFilter("com.lxc.broadcast.bind.success"));
		// Runs last because it writes to phoneText and the row views found above.
		refreshBindState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 微信授权完成后（WXEntryActivity）回到这里，绑定授权的账号
		BaseResp wx = BaseApplication.wechatResponse;
		if (wx instanceof SendAuth.Resp && wx.errCode == BaseResp.ErrCode.ERR_OK) {
			bind("WX", wx.openId, ((SendAuth.Resp) wx).nickname, "");
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(bindReceiver);
		super.onDestroy();
	}

	/**
	 * Counts one for a non-empty phone account plus one per bound third-party type. For example, a
	 * phone number with QQ and Weibo bound gives 1 + 2 = 3, and an unbound row shows the "unbound"
	 * text instead of a name.
	 */
	final void refreshBindState() {
		String account = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.account");
		boundCount = StringUtils.isEmpty(account) ? 0 : 1;
		phoneText.setText(StringUtils.isEmpty(account) ? StringUtils.getString(R.string.account_unbound) : account);
		for (int i = 0; i < TYPES.length; i++) {
			String prefix = TYPES[i].toLowerCase();
			boolean bound = isBound(TYPES[i]);
			if (bound) {
				boundCount++;
			}
			((TextView) findViewById(TEXTS[i])).setText(bound
					? SharedPreferencesUtil.getDefaultSharedPreferencesString(this, prefix + "_name")
					: StringUtils.getString(R.string.account_unbound));
		}
	}

	private boolean isBound(String type) {
		// The type counts as bound only when its "_query" value is exactly "1"; a missing key or
		// any other value means unbound.
		return "1".equals(SharedPreferencesUtil.getDefaultSharedPreferencesString(this, type.toLowerCase() + "_query"));
	}

	/**
	 * Removes the query, name and image path keys for all three types and leaves "user.account"
	 * untouched.
	 */
	final void clearBindInfo() {
		for (String type : TYPES) {
			String prefix = type.toLowerCase();
			SharedPreferencesUtil.clearSharedPreferencesKey(this, prefix + "_query");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, prefix + "_name");
			SharedPreferencesUtil.clearSharedPreferencesKey(this, prefix + "_image_path");
		}
	}

	/** 解绑了最近登录用的第三方账号：提示以后用手机号和密码做安全验证 */
	final void showSafeValidateDialog() {
		TextView message = new TextView(this);
		message.setText(StringUtils.getString(R.string.account_validate_by_pwd));
		message.setBackgroundColor(0xffffffff);
		message.setPadding(40, 40, 40, 40);
		// The width is four fifths of the decor view; for example, 1080 px gives 864. -2 is
		// WRAP_CONTENT for the height. Passing true makes the popup focusable, so a back press or
		// outside touch can dismiss it.
		PopupWindow popup = new PopupWindow(message, getWindow().getDecorView().getWidth() * 4 / 5, -2, true);
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new AccountDismissListener(this));
		// The window is dimmed to half alpha before the popup shows.
		setWindowAlpha(0.5f);
		popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	final void dismissLoading() {
		dismissProgress();
	}

	@Override
	public void onClick(View v) {
		// Read on every click so that a phone number bound since the last refresh is taken into
		// account.
		String account = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.account");
		int id = v.getId();
		if (id == R.id.tv_tab_left) {
			finish();
		} else if (id == R.id.rel_phone || id == R.id.rel_pwd) {
			// With no phone number, both the phone and password rows open SetPhoneOneActivity.
			// With a phone number, only the password row does anything; the phone row click falls
			// through.
			if (StringUtils.isEmpty(account)) {
				startActivity(new Intent(this, SetPhoneOneActivity.class));
			} else if (id == R.id.rel_pwd) {
				Intent intent = new Intent(this, SafeValidateActivity.class);
				intent.putExtra("redirectType", "pwd");
				startActivity(intent);
			}
		} else {
			// Any id other than back, phone and password is taken as a third-party row. QQ maps to
			// 0, WX to 1, and every other id to 2 (WB).
			String type = TYPES[id == R.id.text_qq ? 0 : id == R.id.text_wx ? 1 : 2];
			if (isBound(type)) {
				unbind(type, account);
			} else if ("QQ".equals(type)) {
				// QqLoginListener fetches the user info after login and hands it to
				// onComplete(Object) below.
				tencent.login(this, "all", new QqLoginListener(this, tencent, this));
			} else {
				// WeChat comes back through onResume; Weibo comes back through onComplete(Bundle)
				// or onCancel.
				LoginActivity.authorize(this, type, "bind", this);
			}
		}
	}

	/** QQ用户信息：绑定该QQ，名称为昵称 */
	@Override
	public void onComplete(Object response) {
		JSONObject info = (JSONObject) response;
		// The nickname becomes the bound display name, and figureurl_qq_2 is passed on as the
		// photo path.
		bind("QQ", tencent.getOpenId(), info.optString("nickname"), info.optString("figureurl_qq_2"));
	}

	/** 微博授权结果 */
	@Override
	public void onComplete(Bundle values) {
		// Kept in the shared BaseApplication.weiboToken; its uid serves as the Weibo open id sent
		// to bind.
		BaseApplication.weiboToken = Oauth2AccessToken.parseAccessToken(values);
		bind("WB", BaseApplication.weiboToken.getUid(), values.getString("userName"), "");
	}

	/** QQ或微博授权取消 */
	@Override
	public void onCancel() {
		Toast.makeText(this, R.string.cancle_authorize, Toast.LENGTH_SHORT).show();
	}

	/** 有手机号的账号先验证密码再解绑；只剩这一种登录方式时解绑即退出 */
	private void unbind(String type, String account) {
		// With a phone number, unbinding waits for a password check whose result arrives in
		// onActivityResult under request code 1.
		if (!StringUtils.isEmpty(account)) {
			Intent intent = new Intent(this, SafeValidateActivity.class);
			intent.putExtra("unBindType", type);
			startActivityForResult(intent, 1);
			return;
		}
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
		RequestParams params = signed(uid);
		params.put("third_type", type);
		showProgress(StringUtils.getString(R.string.account_waiting_unbind));
		// boundCount <= 1 means this third-party account is the only login method. In that case
		// UnbindCallback receives the "shareName" preference; otherwise
		// UnbindAccountResponseHandler handles the reply.
		AsyncHttpHelper.postRequest("http://api.calendar.example/mobile/unbind_third", params, boundCount <= 1
				? new UnbindCallback(this, this, type, SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "shareName"))
				: new UnbindAccountResponseHandler(this, this, type));
	}

	/**
	 * Only type and open id are sent; name and photoPath go to the response handler for use after
	 * the server replies.
	 */
	private void bind(String type, String openId, String name, String photoPath) {
		String uid = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "user.uid");
		RequestParams params = signed(uid);
		params.put("third_type", type);
		params.put("openid", openId);
		showProgress(StringUtils.getString(R.string.account_waiting_bind));
		AsyncHttpHelper.postRequest("http://api.calendar.example/mobile/bind_third", params,
				new AccountBindResponseHandler(this, this, type, name, photoPath));
	}

	/**
	 * time is the current time in whole seconds, and sign is the MD5 of uid, that time and a fixed
	 * key concatenated with no separator. The same uid therefore gets a different sign every
	 * second.
	 */
	private RequestParams signed(String uid) {
		String timestamp = System.currentTimeMillis() / 1000 + "";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("time", timestamp);
		params.put("sign_id", "1100");
		params.put("sign", MD5Utils.toMD5(uid + timestamp + "YzMxYjMyMzY0Y2UxOWNhOGZjZDE1MGE0MTdlY2NlNTg="));
		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 (the unbind validation) with RESULT_OK is handled. pendingResult
		// takes the "isReflush" extra, or -1 when the extra is absent, before the handler
		// processes message 1003.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			pendingResult = data.getIntExtra("isReflush", -1);
			handler.sendEmptyMessage(1003);
		}
	}
}
