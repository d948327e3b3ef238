/*
 * Tests registration by SMS code, along with the helpers other tests use to wait and to register.
 * requestCode opens SmsVerifyActivity, asks for a code and waits until AccountEndpoints.codes
 * holds it. registerAccount then types that code, follows on to ResetPasswordActivity, sets the
 * password and returns the stored record. AccountEndpoints refuses a second code within the
 * minute, which minutePassed clears, and gives no code to a phone that is already registered.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.stub.AccountEndpoints;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** Idles the main looper until the condition holds, at most 30 s. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Idles before each check, so a condition that is already true returns without sleeping;
		// after 300 failed rounds it throws instead of returning.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("condition not met in 30 s");
	}

	static AccountEndpoints.User userByAccount(String phone) {
		// A linear scan of all stored users; null when no record has this account.
		for (AccountEndpoints.User u : AccountEndpoints.users.values()) {
			if (phone.equals(u.account)) {
				return u;
			}
		}
		return null;
	}

	/** Lets the stub issue the phone a new code at once, as if its minute had passed. */
	static void minutePassed(String phone) throws Exception {
		// codeTimes is private in AccountEndpoints, so reflection reads the static map and drops
		// the phone's entry.
		java.lang.reflect.Field f = AccountEndpoints.class.getDeclaredField("codeTimes");
		f.setAccessible(true);
		((java.util.Map<?, ?>) f.get(null)).remove(phone);
	}

	/** SmsVerifyActivity with the given type: types the phone, asks for a code, waits for the stub to issue it. */
	static SmsVerifyActivity requestCode(int type, String phone) throws Exception {
		StubServer.start();
		SmsVerifyActivity sms = Robolectric.buildActivity(SmsVerifyActivity.class,
				new Intent().putExtra("type", type)).setup().get();
		((EditText) sms.findViewById(R.id.phone_number_input)).setText(phone);
		// Drops any earlier code, so the wait below can only pass on a code issued for this
		// request.
		AccountEndpoints.codes.remove(phone);
		sms.findViewById(R.id.btn_getIdentifyCode).performClick();
		// Waits for both the issued code and the disabled button, so the screen has handled the
		// reply as well.
		waitUntil(() -> AccountEndpoints.codes.containsKey(phone)
				&& !sms.findViewById(R.id.btn_getIdentifyCode).isEnabled());
		return sms;
	}

	/** Registers the phone through the SMS screens, as a user would; the app then logs in with it. */
	static AccountEndpoints.User registerAccount(String phone, String pwd) throws Exception {
		// Type 0 is the registration flow; the next screen must receive the same type.
		SmsVerifyActivity sms = requestCode(0, phone);
		((EditText) sms.findViewById(R.id.edit_identifyCode)).setText(AccountEndpoints.codes.get(phone));
		sms.findViewById(R.id.btn_next).performClick();
		// The SMS screen moves on only after the code checks out.
		Intent next = LaunchTest.waitForStarted(sms);
		assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("type", -1));

		ResetPasswordActivity setPwd = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
		((EditText) setPwd.findViewById(R.id.edit_password)).setText(pwd);
		setPwd.findViewById(R.id.btn_submit).performClick();
		// Finishing marks the password as saved; the returned record is null if no account was
		// stored for the phone.
		waitUntil(setPwd::isFinishing);
		return userByAccount(phone);
	}

	@Test
	public void registerBySmsCreatesAccountAndLogsIn() throws Exception {
		String phone = "13800000101";
		AccountEndpoints.User user = registerAccount(phone, "abc123");
		assertNotNull(user);
		// The account endpoint keeps the password as it was submitted.
		assertEquals("abc123", user.pwd);
		// Registration also logs the app in, storing the uid and the account.
		assertEquals(user.uid, SharedPreferencesUtil.getString2("user.uid", ""));
		assertEquals(phone, SharedPreferencesUtil.getString2("user.account", ""));
	}

	/** Registering from the more tab's login leaves the tab showing the new account at once. */
	@Test
	public void moreTabShowsTheAccountJustRegistered() throws Exception {
		MainActivity main = LaunchTest.launchToMain();
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.person_title).performClick();
		// Built from the intent the title tap queued while logged out.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.text_register).performClick();
		Intent sms = shadowOf(login).getNextStartedActivity();
		assertEquals(SmsVerifyActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals(0, sms.getIntExtra("type", -1));

		String phone = "13800000104";
		// Runs on fresh SMS screens rather than the queued intent; the tab must show the new
		// account after an idle.
		registerAccount(phone, "abc123");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(phone, ((TextView) main.findViewById(R.id.person_name)).getText().toString());
		// Once logged in, text_jifen is hidden and rel_wallet opens MyWalletActivity.
		assertEquals(View.GONE, main.findViewById(R.id.text_jifen).getVisibility());
		main.findViewById(R.id.rel_wallet).performClick();
		assertEquals(MyWalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongCodeAndRegisteredPhoneAreRefused() throws Exception {
		String phone = "13800000102";
		SmsVerifyActivity sms = requestCode(0, phone);
		String code = AccountEndpoints.codes.get(phone);
		((EditText) sms.findViewById(R.id.edit_identifyCode)).setText(code.equals("000000") ? "111111" : "000000");
		sms.findViewById(R.id.btn_next).performClick();
		waitUntil(() -> sms.getString(R.string.pnum_or_code_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sms.isFinishing());

		// a second code within the minute is refused
		SmsVerifyActivity soon = Robolectric.buildActivity(SmsVerifyActivity.class,
				new Intent().putExtra("type", 0)).setup().get();
		((EditText) soon.findViewById(R.id.phone_number_input)).setText(phone);
		soon.findViewById(R.id.btn_getIdentifyCode).performClick();
		waitUntil(() -> soon.getString(R.string.wait).equals(ShadowToast.getTextOfLatestToast()));
		// The earlier code stands and the button stays disabled.
		assertEquals(code, AccountEndpoints.codes.get(phone));
		assertFalse(soon.findViewById(R.id.btn_getIdentifyCode).isEnabled());

		// a phone already registered gets no code
		String taken = "13800000103";
		registerAccount(taken, "abc123");
		// Clearing the code left by registration lets the check below show that no new one is
		// issued.
		AccountEndpoints.codes.remove(taken);
		SmsVerifyActivity again = Robolectric.buildActivity(SmsVerifyActivity.class,
				new Intent().putExtra("type", 0)).setup().get();
		((EditText) again.findViewById(R.id.phone_number_input)).setText(taken);
		again.findViewById(R.id.btn_getIdentifyCode).performClick();
		waitUntil(() -> again.getString(R.string.account_has).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AccountEndpoints.codes.containsKey(taken));
		// Refused for a taken phone, the button stays enabled, unlike after a code is issued.
		assertTrue(again.findViewById(R.id.btn_getIdentifyCode).isEnabled());
	}
}
