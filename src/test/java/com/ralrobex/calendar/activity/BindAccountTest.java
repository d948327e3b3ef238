/*
 * Tests linking third-party logins to a phone account and unlinking them. The first test registers
 * and logs in by phone, binds QQ, WeChat and Weibo through LoginTest.signIn, and unbinds WeChat
 * after a password check in SafeValidateActivity. It also shows that QQ still asks for the check
 * after a new login. The second test logs in by WeChat alone and shows that unbinding that only
 * login logs the user out. The stub's AccountEndpoints.User.third map is the server-side record
 * checked after each step.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.stub.AccountEndpoints;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

	@Test
	public void bindQqWeChatAndWeiboThenUnbindAfterPasswordCheck() throws Exception {
		String phone = "13800000501";
		AccountEndpoints.User user = RegisterTest.registerAccount(phone, "abc123");
		MainActivity main = LaunchTest.launchToMain();
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
		LoginActivity login = LoginTest.login(phone, "abc123");
		RegisterTest.waitUntil(login::isFinishing);
		// Lets the main screen apply the login before its account row is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.linear_accountAndPwd).performClick();
		// The controller is kept because LoginTest.signIn drives sign-in through it.
		ActivityController<AccountAndPwdActivity> screen = Robolectric.buildActivity(AccountAndPwdActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		AccountAndPwdActivity account = screen.get();

		// on its own QQ answers cancelled: nothing is bound
		TextView qq = (TextView) account.findViewById(R.id.text_qq);
		qq.performClick();
		// No sign-in result is given for this tap, so the screen reports the authorisation as
		// cancelled and the row stays unbound.
		assertEquals(account.getString(R.string.cancle_authorize), ShadowToast.getTextOfLatestToast());
		assertEquals(account.getString(R.string.account_unbound), qq.getText().toString());

		String[] types = {"QQ", "WX", "WB"};
		// Index i pairs each type code with its row on the account screen.
		int[] rows = {R.id.text_qq, R.id.text_wx, R.id.text_wb};
		for (int i = 0; i < types.length; i++) {
			TextView row = (TextView) account.findViewById(rows[i]);
			// For example, i = 0 gives "qq-openid-501" and "QQ用户501".
			String openid = types[i].toLowerCase() + "-openid-501", nick = types[i] + "用户501";
			LoginTest.signIn(screen, types[i], rows[i], openid, nick);
			// Binding ends when the row shows the nickname, and the stub must then hold the openid
			// under the type code.
			RegisterTest.waitUntil(() -> nick.equals(row.getText().toString()));
			assertEquals(openid, user.third.get(types[i]));
		}

		TextView wx = (TextView) account.findViewById(R.id.text_wx);
		wx.performClick();
		// The account also has a phone login, so tapping a bound row starts the password check and
		// names the type in unBindType.
		Intent validate = shadowOf(account).getNextStartedActivity();
		assertEquals("WX", validate.getStringExtra("unBindType"));
		SafeValidateActivity safe = Robolectric.buildActivity(SafeValidateActivity.class, validate).setup().get();
		((EditText) safe.findViewById(R.id.edit_pwd)).setText("abc123");
		safe.findViewById(R.id.btn_vilidate).performClick();
		RegisterTest.waitUntil(safe::isFinishing);
		// The unbind reaches the server before the check screen finishes.
		assertFalse(user.third.containsKey("WX"));
		assertEquals(Activity.RESULT_OK, shadowOf(safe).getResultCode());

		// The check's result goes back by hand; the row must then read unbound and wx_query must
		// be cleared, while QQ stays bound.
		shadowOf(account).receiveResult(validate, Activity.RESULT_OK, shadowOf(safe).getResultIntent());
		RegisterTest.waitUntil(() -> account.getString(R.string.account_unbound).equals(wx.getText().toString()));
		assertTrue(SharedPreferencesUtil.getString2("wx_query", "").isEmpty());
		assertEquals("QQ用户501", qq.getText().toString());

		// logged out and in again by phone, the account screen still shows QQ bound: its row unbinds
		SettingsTest.open(main, R.id.rel_setting, SettingActivity.class).findViewById(R.id.exit).performClick();
		LoginActivity again = LoginTest.login(phone, "abc123");
		RegisterTest.waitUntil(again::isFinishing);
		AccountAndPwdActivity reopened = SettingsTest.open(main, R.id.linear_accountAndPwd, AccountAndPwdActivity.class);
		reopened.findViewById(R.id.text_qq).performClick();
		// After the new login, QQ's row still leads to the password check for QQ.
		assertEquals("QQ", shadowOf(reopened).getNextStartedActivity().getStringExtra("unBindType"));
	}

	@Test
	public void unbindingTheOnlyLoginLogsOut() throws Exception {
		MainActivity main = SettingsTest.personTab();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// WeChat is this account's only login.
		LoginTest.signIn(login, "WX", R.id.img_wx, "wx-openid-502", "微信用户502");
		RegisterTest.waitUntil(login.get()::isFinishing);
		// The stub's user is found through the uid the login stored.
		AccountEndpoints.User user = AccountEndpoints.users.get(SharedPreferencesUtil.getString2("user.uid", ""));

		shadowOf(Looper.getMainLooper()).idle();
		AccountAndPwdActivity account = SettingsTest.open(main, R.id.linear_accountAndPwd, AccountAndPwdActivity.class);
		// Unbinding the only login closes the account screen; no password step is driven here.
		account.findViewById(R.id.text_wx).performClick();
		RegisterTest.waitUntil(account::isFinishing);
		assertFalse(user.third.containsKey("WX"));
		// Logging out clears the stored uid and wx_query.
		assertEquals("", SharedPreferencesUtil.getString2("user.uid", ""));
		assertEquals("", SharedPreferencesUtil.getString2("wx_query", ""));
		shadowOf(Looper.getMainLooper()).idle();
		// After an idle, the main screen's name row shows the login prompt.
		assertEquals(main.getString(R.string.login_please), ((TextView) main.findViewById(R.id.person_name)).getText().toString());
	}
}
