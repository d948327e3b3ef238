/*
 * Walks the change-password flow through three activities: the account screen starts a validation
 * screen, which checks the old password with the server before starting the update screen, whose
 * completion writes the new password to the server record and to shared preferences. Each screen
 * is built from the intent the one before it recorded, so the steps must run in this order.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.stub.AccountEndpoints;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordTest {

	@Test
	public void oldPasswordCheckedThenNewOneSaved() throws Exception {
		String phone = "13800000401";
		AccountEndpoints.User user = RegisterTest.registerAccount(phone, "abc123");

		AccountAndPwdActivity account = Robolectric.buildActivity(AccountAndPwdActivity.class).setup().get();
		assertEquals(phone, ((TextView) account.findViewById(R.id.text_phone)).getText().toString());
		account.findViewById(R.id.rel_pwd).performClick();
		// Robolectric records the started intent instead of launching it, so the next screen is
		// built by hand from this intent.
		Intent validate = shadowOf(account).getNextStartedActivity();
		assertEquals(SafeValidateActivity.class.getName(), validate.getComponent().getClassName());

		SafeValidateActivity safe = Robolectric.buildActivity(SafeValidateActivity.class, validate).setup().get();
		EditText pwd = (EditText) safe.findViewById(R.id.edit_pwd);
		pwd.setText("abc124");
		safe.findViewById(R.id.btn_vilidate).performClick();
		// "abc124" is one character off the registered "abc123"; the check waits on the server, so
		// the test waits for the error toast, then sees no screen started and the validation
		// screen still open.
		RegisterTest.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(safe).getNextStartedActivity());
		assertFalse(safe.isFinishing());

		pwd.setText("abc123");
		safe.findViewById(R.id.btn_vilidate).performClick();
		Intent update = LaunchTest.waitForStarted(safe);
		assertEquals(UpdatePasswordActivity.class.getName(), update.getComponent().getClassName());

		UpdatePasswordActivity change = Robolectric.buildActivity(UpdatePasswordActivity.class, update).setup().get();
		((EditText) change.findViewById(R.id.edit_pwd)).setText("new456");
		change.findViewById(R.id.btn_complete).performClick();
		RegisterTest.waitUntil(change::isFinishing);
		// user is the stub server's own record returned by registration, so its pwd field shows
		// what the server stored.
		assertEquals("new456", user.pwd);
		assertEquals("new456", SharedPreferencesUtil.getString2("user.pwd", ""));
	}
}
