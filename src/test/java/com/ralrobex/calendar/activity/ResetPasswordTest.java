/*
 * Drives the forgotten-password flow through SmsVerifyActivity and ResetPasswordActivity, both
 * opened with type 1. Accounts are set up with RegisterTest and LoginTest helpers, and the issued
 * code is read from AccountEndpoints. The first test goes from the code request to a new password,
 * then checks the stored user's password and the uid saved in preferences. The second test checks
 * that an unregistered phone gets no code and that a password of digits alone is rejected on the
 * screen.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.stub.AccountEndpoints;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@Test
	public void resetBySmsSetsNewPasswordAndLogsIn() throws Exception {
		String phone = "13800000301";
		// The returned user object is checked after the reset, so its pwd field has to show the
		// change made through the screens.
		AccountEndpoints.User user = RegisterTest.registerAccount(phone, "abc123");
		LoginTest.forgetUser();
		RegisterTest.minutePassed(phone);

		SmsVerifyActivity sms = RegisterTest.requestCode(1, phone);
		((EditText) sms.findViewById(R.id.edit_identifyCode)).setText(AccountEndpoints.codes.get(phone));
		sms.findViewById(R.id.btn_next).performClick();
		// The code comes straight from AccountEndpoints.codes, keyed by phone, so a valid code is
		// typed in without any real message.
		Intent next = LaunchTest.waitForStarted(sms);
		assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
		// The type 1 extra given to requestCode has to travel on to the reset screen's intent.
		assertEquals(1, next.getIntExtra("type", -1));

		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
		((EditText) reset.findViewById(R.id.edit_password)).setText("xyz789");
		reset.findViewById(R.id.btn_submit).performClick();
		// Submission completes asynchronously, so the test polls until the activity finishes
		// before it reads the user.
		RegisterTest.waitUntil(reset::isFinishing);
		assertEquals("xyz789", user.pwd);
		assertEquals(user.uid, SharedPreferencesUtil.getString2("user.uid", ""));
	}

	@Test
	public void unregisteredPhoneAndWeakPasswordAreRefused() throws Exception {
		RegisterTest.minutePassed("13800000399");
		SmsVerifyActivity sms = Robolectric.buildActivity(SmsVerifyActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		((EditText) sms.findViewById(R.id.phone_number_input)).setText("13800000399");
		sms.findViewById(R.id.btn_getIdentifyCode).performClick();
		RegisterTest.waitUntil(() -> sms.getString(R.string.phone_not_register).equals(ShadowToast.getTextOfLatestToast()));
		// No entry exists in the code map for the unregistered phone, so the refusal came before
		// any code was issued.
		assertFalse(AccountEndpoints.codes.containsKey("13800000399"));

		// digits only: refused before any request
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, new Intent()
				.putExtra("type", 1).putExtra("phone", "13800000399").putExtra("code", "123456")).setup().get();
		((EditText) reset.findViewById(R.id.edit_password)).setText("123456");
		reset.findViewById(R.id.btn_submit).performClick();
		assertEquals(reset.getString(R.string.pwd_format_error), ShadowToast.getTextOfLatestToast());
		// There is no waiting here: the error toast is expected right after the click, and the
		// screen has to stay open.
		assertFalse(reset.isFinishing());
	}
}
