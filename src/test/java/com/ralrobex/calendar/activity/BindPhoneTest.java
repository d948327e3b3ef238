/*
 * Tests binding a phone number to an account that has only a WeChat login, and refusing a number
 * that is already registered. The first test follows the chain from the account screen through
 * SetPhoneOneActivity and SetPhoneTwoActivity to SetPasswordActivity. Each next screen is built
 * from the intent its previous one started. SMS codes are read back from the stub's
 * AccountEndpoints.codes map.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
public class BindPhoneTest {

	@Test
	public void weChatUserLogsInThenBindsPhoneAndPassword() throws Exception {
		MainActivity main = LaunchTest.launchToMain();
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the person title on the fifth tab starts the login screen.
		main.findViewById(R.id.person_title).performClick();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		LoginTest.signIn(login, "WX", R.id.img_wx, "wx-openid-901", "微信用户901");
		RegisterTest.waitUntil(login.get()::isFinishing);
		String uid = SharedPreferencesUtil.getString2("user.uid", "");
		AccountEndpoints.User user = AccountEndpoints.users.get(uid);
		assertNotNull(user);
		assertEquals("wx-openid-901", user.third.get("WX"));
		// third_status records the WeChat login.
		assertEquals("WX", SharedPreferencesUtil.getString2("third_status", ""));

		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.linear_accountAndPwd).performClick();
		AccountAndPwdActivity account = Robolectric.buildActivity(AccountAndPwdActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		TextView phoneText = (TextView) account.findViewById(R.id.text_phone);
		assertEquals(account.getString(R.string.account_unbound), phoneText.getText().toString());
		// The account screen, the first phone step and the second phone step each start the next
		// screen, which is built from that intent.
		account.findViewById(R.id.rel_phone).performClick();
		SetPhoneOneActivity one = Robolectric.buildActivity(SetPhoneOneActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		one.findViewById(R.id.btn_setPhone).performClick();
		SetPhoneTwoActivity two = Robolectric.buildActivity(SetPhoneTwoActivity.class,
				shadowOf(one).getNextStartedActivity()).setup().get();

		String phone = "13800000901";
		((EditText) two.findViewById(R.id.edit_phone)).setText(phone);
		two.findViewById(R.id.text_getSmsCode).performClick();
		// Waits until the stub has issued a code and the send-code view has turned disabled.
		RegisterTest.waitUntil(() -> AccountEndpoints.codes.containsKey(phone) && !two.smsCodeView.isEnabled());
		String code = AccountEndpoints.codes.get(phone);
		EditText codeEdit = (EditText) two.findViewById(R.id.edit_code);
		// The wrong code is always one that differs from the real one: if the real code is
		// "000000", "111111" is typed, otherwise "000000".
		codeEdit.setText(code.equals("000000") ? "111111" : "000000");
		two.findViewById(R.id.btn_next).performClick();
		RegisterTest.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(two.isFinishing());

		codeEdit.setText(code);
		two.findViewById(R.id.btn_next).performClick();
		// A correct code starts the password screen, with the number in the mobile extra.
		Intent next = LaunchTest.waitForStarted(two);
		assertEquals(phone, next.getStringExtra("mobile"));
		SetPasswordActivity setPwd = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
		((EditText) setPwd.findViewById(R.id.edit_pwd)).setText("abc123");
		setPwd.findViewById(R.id.btn_complete).performClick();
		RegisterTest.waitUntil(setPwd::isFinishing);
		// Setting the password completes the bind: the stub user gets the phone and password, the
		// number is stored locally, and the account row shows it.
		assertEquals(phone, user.account);
		assertEquals("abc123", user.pwd);
		assertEquals(phone, SharedPreferencesUtil.getString2("user.account", ""));
		assertEquals(phone, phoneText.getText().toString());
	}

	@Test
	public void registeredPhoneCannotBeBound() throws Exception {
		String taken = "13800000902";
		RegisterTest.registerAccount(taken, "abc123");
		// Clears any code left from registration, so the check at the end only sees a code issued
		// by this request.
		AccountEndpoints.codes.remove(taken);
		SetPhoneTwoActivity two = Robolectric.buildActivity(SetPhoneTwoActivity.class).setup().get();
		((EditText) two.findViewById(R.id.edit_phone)).setText(taken);
		two.findViewById(R.id.text_getSmsCode).performClick();
		RegisterTest.waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// A registered number is refused before any code is sent.
		assertFalse(AccountEndpoints.codes.containsKey(taken));
	}
}
