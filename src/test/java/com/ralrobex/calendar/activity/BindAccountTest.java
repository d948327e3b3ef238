package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.stub.AccountEndpoints;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

	@Test
	public void bindWeChatThenUnbindAfterPasswordCheck() throws Exception {
		String phone = "13800000501";
		AccountEndpoints.User user = RegisterTest.registerAccount(phone, "abc123");

		// WeChat hands the app an authorised account (the stand-in has no WeChat app to do it)
		BaseResp ok = new BaseResp() {
		};
		ok.errCode = BaseResp.ErrCode.ERR_OK;
		ok.transaction = "wx-openid-501";
		Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(ok);

		AccountAndPwdActivity account = Robolectric.buildActivity(AccountAndPwdActivity.class).setup().get();
		RegisterTest.waitUntil(() -> "1".equals(SharedPreferencesUtil.getString2("wx_query", "")));
		assertEquals("wx-openid-501", user.third.get("WX"));
		TextView wx = (TextView) account.findViewById(R.id.text_wx);
		assertEquals("wx-openid-501", wx.getText().toString());

		wx.performClick();
		Intent validate = shadowOf(account).getNextStartedActivity();
		assertEquals("WX", validate.getStringExtra("unBindType"));
		SafeValidateActivity safe = Robolectric.buildActivity(SafeValidateActivity.class, validate).setup().get();
		((EditText) safe.findViewById(R.id.edit_pwd)).setText("abc123");
		safe.findViewById(R.id.btn_vilidate).performClick();
		RegisterTest.waitUntil(safe::isFinishing);
		assertFalse(user.third.containsKey("WX"));
		assertEquals(Activity.RESULT_OK, shadowOf(safe).getResultCode());

		shadowOf(account).receiveResult(validate, Activity.RESULT_OK, shadowOf(safe).getResultIntent());
		RegisterTest.waitUntil(() -> account.getString(R.string.account_unbound).equals(wx.getText().toString()));
		assertTrue(SharedPreferencesUtil.getString2("wx_query", "").isEmpty());
	}

	@Test
	public void unbindingTheOnlyLoginLogsOut() throws Exception {
		StubServer.start();
		BindPhoneTest.weChatAuthorises("wx-openid-502");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterTest.waitUntil(login::isFinishing);
		AccountEndpoints.User user = AccountEndpoints.users.get(SharedPreferencesUtil.getString2("user.uid", ""));

		AccountAndPwdActivity account = Robolectric.buildActivity(AccountAndPwdActivity.class).setup().get();
		account.findViewById(R.id.text_wx).performClick();
		RegisterTest.waitUntil(account::isFinishing);
		assertFalse(user.third.containsKey("WX"));
		assertEquals("", SharedPreferencesUtil.getString2("user.uid", ""));
		assertEquals("", SharedPreferencesUtil.getString2("wx_query", ""));
	}
}
