/*
 * Collects feedback text and an optional contact string, bundles them with the app version name,
 * Android release and device model into a FeedBack, and submits it through RequestHelper while a
 * progress dialog is shown. The left tab closes the screen and the right tab submits. Tapping the
 * surrounding layout makes the feedback box focusable and schedules another focus attempt. The
 * result comes back to FeedBackResultCallback, which shares the activity's dialog field, dismisses
 * it, and either closes the screen or shows a toast chosen by result code.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.calendar.help.RequestHelper;
import com.ralrobex.calendar.help.ResponseCallback;
import com.ralrobex.calendar.help.ToastUtils;
import com.ralrobex.calendar.model.FeedBack;
import com.ralrobex.calendar.util.VersionUtil;
import com.ralrobex.calendar.util.WProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	/**
	 * 左边btn
	 */
	private TextView leftTab;
	/**
	 * 右边btn
	 */
	private TextView rightTab;
	/**
	 * WProgressDialog
	 */
	private WProgressDialog mWProgressDialog;
	/**
	 * ll_feed
	 */
	private LinearLayout linearLayout_feed;
	/**
	 * 意见编辑框
	 */
	private EditText editText_feed;
	/**
	 * 手机编辑框
	 */
	private EditText editText_phone;
	/**
	 * 反馈请求对象
	 */
	private FeedBack feedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.tv_tab_center)).setText("意见反馈");
		leftTab = (TextView) findViewById(R.id.tv_tab_left);
		leftTab.setText("取消");
		leftTab.setOnClickListener(this);
		rightTab = (TextView) findViewById(R.id.tv_tab_right);
		rightTab.setText("完成");
		rightTab.setOnClickListener(this);
		editText_feed = (EditText) findViewById(R.id.edit_feed);
		editText_phone = (EditText) findViewById(R.id.edit_phone);
		linearLayout_feed = (LinearLayout) findViewById(R.id.linearlayout_feed);
		linearLayout_feed.setOnClickListener(this);
	}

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_feed:
			// The box must be made focusable in touch mode before requestFocus, or the request has
			// no effect on a touch device.
			editText_feed.setFocusable(true);
			editText_feed.setFocusableInTouchMode(true);
			editText_feed.requestFocus();
			editText_feed.requestFocusFromTouch();
			focusFeedEdit();
			break;
		case R.id.tv_tab_left:
			this.finish();
			break;
		case R.id.tv_tab_right:
			// Only text that is non-empty after trimming starts a request, so whitespace-only
			// input shows the toast instead; the contact field may be empty.
			if (editText_feed.getText().toString().trim().length() > 0) {
				feedBack = new FeedBack();
				feedBack.setContent(editText_feed.getText().toString().trim());
				feedBack.setContact(editText_phone.getText().toString().trim());
				feedBack.setAnnex("");
				// 获取当前的版本号
				feedBack.setSoft_version(VersionUtil.getAppVersionName(this));
				feedBack.setPlantform("Android " + Build.VERSION.RELEASE);
				feedBack.setMachine(android.os.Build.MODEL);
				// The dialog is created once and reused on later submits.
				if (null == mWProgressDialog) {
					mWProgressDialog = WProgressDialog.createDialog(this);
				}
				mWProgressDialog.show();
				// The callback is built after the dialog exists, because its constructor passes
				// mWProgressDialog to ResponseCallback.
				new RequestHelper(this).submitFeedBack(this, feedBack, new FeedBackResultCallback(this));
			} else {// 提示editText为空
				ToastUtils.showToast(this, "请输入反馈内容" , 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 使Edit获取焦点*
	 */
	private void focusFeedEdit() {
		// A Handler created on the UI thread runs FocusFeedRunnable 100 ms later, giving focus a
		// second try after the touch has been handled.
		new Handler().postDelayed(new FocusFeedRunnable(this), 100);
	}

	/**
	 * 反馈请求结果的处理
	 */
	class FeedBackResultCallback extends ResponseCallback {
		public FeedBackResultCallback(Context context) {
			super(context, mWProgressDialog);
		}

		@Override
		public boolean onSubmitSuccess() {
			// The base handling runs first; then the dialog is dismissed, a toast is shown and the
			// screen is closed.
			super.onSubmitSuccess();
			// 反馈成功
			mWProgressDialog.dismiss();
			ToastUtils.showToast(FeedBackActivity.this, "反馈成功" , 0);
			FeedBackActivity.this.finish();
			return true;
		}

		@Override
		public boolean onSubmitFailure(int resultCode) {
			// The dialog is dismissed before the base class sees the failure, so it is closed
			// whether or not a message follows.
			mWProgressDialog.dismiss();
			// Codes are mapped to messages only when the base class returns false; for example 3
			// shows pwd_error, and any code outside 1 to 5 shows login_failed_try_again.
			if (!super.onSubmitFailure(resultCode)) {
				if (resultCode == 1) {
					ToastUtils.showToast(FeedBackActivity.this, getString(R.string.not_register_to_login) , 0);
				} else if (resultCode == 2) {
					ToastUtils.showToast(FeedBackActivity.this, getString(R.string.account_exception) , 0);
				} else if (resultCode == 3) {
					// 密码错误
					ToastUtils.showToast(FeedBackActivity.this, getString(R.string.pwd_error) , 0);
				} else if (resultCode == 4) {
					// 账号无效
					ToastUtils.showToast(FeedBackActivity.this, getString(R.string.account_invalid) , 0);
				} else if (resultCode == 5) {
					// 账号被临时停用
					ToastUtils.showToast(FeedBackActivity.this, getString(R.string.account_temp_invalid) , 0);
				} else {
					ToastUtils.showToast(FeedBackActivity.this, getString(R.string.login_failed_try_again) , 0);
				}
			}
			return true;
		}
	}

}
