/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the launch intent to handleIntent,
 * which calls back onReq or onResp. onResp stores the response on BaseApplication, shows a toast
 * for refusal, cancel or any other unhandled code (not for success) and finishes. Every path ends
 * the activity.
 */
package com.ralrobex.calendar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 
 * 文件名称 : WXEntryActivity<br/>
 * 文件描述 : 微信回调 <br/>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	/**
	 * The api is static, so onNewIntent uses the instance built by an earlier onCreate.
	 */
	private static IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "oncreate...");
		api = WXAPIFactory.createWXAPI(this.getApplicationContext(),
				"YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent rather than the launch one.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// The response is stored before the switch so other code can read it whatever the error
		// code.
		BaseApplication.wechatResponse = resp;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(WXEntryActivity.this,
					StringUtils.getString(R.string.send_refuse),
					Toast.LENGTH_LONG).show();
			LogUtil.i(TAG, "发送被拒绝");
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(WXEntryActivity.this,
					StringUtils.getString(R.string.cancle_authorize),
					Toast.LENGTH_LONG).show();
			LogUtil.i(TAG, "用户取消授权");
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			StringUtils.getString(R.string.send_success);
			LogUtil.i(TAG, "发送成功");
			finish();
			break;
		// Any code not matched above, such as a send failure, gets this generic toast.
		default:
			Toast.makeText(WXEntryActivity.this,
					StringUtils.getString(R.string.send_return),
					Toast.LENGTH_LONG).show();
			LogUtil.i(TAG, "发送返回");
			finish();
			break;
		}
	}

}
