package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	static LoginActivity login(String account, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	static void forgetUser() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
	}

	@Test
	public void loginStoresUserAndPersonTabShowsIt() throws Exception {
		String phone = "13800000201";
		AccountEndpoints.User user = RegisterTest.registerAccount(phone, "abc123");
		forgetUser();
		MainActivity main = LaunchTest.launchToMain();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView points = (TextView) main.findViewById(R.id.text_jifen);
		assertEquals(View.VISIBLE, points.getVisibility());
		main.findViewById(R.id.person_title).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		LoginActivity login = login(phone, "abc123");
		RegisterTest.waitUntil(login::isFinishing);
		assertEquals(user.uid, SharedPreferencesUtil.getString2("user.uid", ""));
		assertEquals("true", SharedPreferencesUtil.getString2("mb_status", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(phone, ((TextView) main.findViewById(R.id.person_name)).getText().toString());
		assertEquals(View.GONE, points.getVisibility());
		main.findViewById(R.id.person_title).performClick();
		assertEquals(UserCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndUnknownAccountAreRefused() throws Exception {
		String phone = "13800000202";
		RegisterTest.registerAccount(phone, "abc123");
		forgetUser();

		LoginActivity wrong = login(phone, "abc124");
		RegisterTest.waitUntil(() -> wrong.getString(R.string.pwd_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrong.isFinishing());
		assertEquals("", SharedPreferencesUtil.getString2("user.uid", ""));

		LoginActivity unknown = login("13800000299", "abc123");
		RegisterTest.waitUntil(() -> unknown.getString(R.string.not_register_to_login).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(unknown.isFinishing());
		assertEquals("", SharedPreferencesUtil.getString2("user.uid", ""));
	}
}
