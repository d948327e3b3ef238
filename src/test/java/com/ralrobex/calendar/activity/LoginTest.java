/*
 * Drives the login screen under Robolectric, both by phone and password against AccountEndpoints
 * and through the QQ, WX and WB provider buttons. Tests reach LoginActivity either from the person
 * tab's title, whose tap queues its intent, or by building one directly through login. Each test
 * then waits for the screen to finish and reads the stored user.uid. forgetUser clears the default
 * preferences between logins so each round starts logged out.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.stub.AccountEndpoints;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Builds and resumes a fresh LoginActivity, types both fields and taps login, then returns at
	 * once; callers wait for the outcome themselves, for isFinishing on success or for a toast on
	 * refusal.
	 */
	static LoginActivity login(String account, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	static void forgetUser() {
		// commit writes synchronously, so a user.uid read right afterwards already sees it gone,
		// as the refusal test's empty-uid checks need.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
	}

	/**
	 * The provider ("QQ", "WX", "WB") signs in the account, then its view on the screen is tapped.
	 * WeChat answers through the WXEntryActivity it opens over the screen, which pauses meanwhile.
	 */
	static void signIn(ActivityController<? extends Activity> screen, String type, int view, String openid, String nick) {
		// Any type other than "QQ" or "WX" goes to the SsoHandler account.
		if ("QQ".equals(type)) {
			Tencent.testAccount(openid, nick);
		} else if ("WX".equals(type)) {
			WXAPIFactory.testAccount(openid, nick);
		} else {
			SsoHandler.testAccount(openid, nick);
		}
		screen.get().findViewById(view).performClick();
		if ("WX".equals(type)) {
			// The tap must have queued WXEntryActivity; getNextStartedActivity takes the intent
			// off the queue, so the entry screen is built from exactly what the login screen sent.
			Intent wx = shadowOf(screen.get()).getNextStartedActivity();
			assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
			screen.pause();
			Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
			screen.resume();
		}
	}

	@Test
	public void qqWeChatAndWeiboSignInFromTheirButtons() throws Exception {
		MainActivity main = LaunchTest.launchToMain();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Tab index 4 holds the person views; idling lets the tab switch settle before person_name
		// is looked up.
		tabs.getTabWidget().getChildTabViewAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = (TextView) main.findViewById(R.id.person_name);
		String[] types = {"QQ", "WX", "WB"};
		int[] buttons = {R.id.img_qq, R.id.img_wx, R.id.img_wb};
		for (int i = 0; i < types.length; i++) {
			// While logged out, tapping the title queues LoginActivity, and each round builds its
			// screen from that intent.
			main.findViewById(R.id.person_title).performClick();
			ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
					shadowOf(main).getNextStartedActivity()).setup();
			LoginActivity login = screen.get();
			// on its own the provider answers cancelled (WeChat: not installed)
			login.findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(login.getString("WX".equals(types[i]) ? R.string.wx_not_installed : R.string.cancle_authorize),
					ShadowToast.getTextOfLatestToast());
			// A refused sign-in keeps the login screen open, which is why signIn can tap the same
			// button again on it.
			assertFalse(login.isFinishing());

			// Values differ per type; for example "WX" gives openid "wx-openid-203", so each
			// provider's record can be told apart.
			String openid = types[i].toLowerCase() + "-openid-203", nick = types[i] + "用户203";
			signIn(screen, types[i], buttons[i], openid, nick);
			RegisterTest.waitUntil(login::isFinishing);
			// The stored user.uid keys the account record, whose third map must hold this openid
			// under the provider's type string.
			AccountEndpoints.User user = AccountEndpoints.users.get(SharedPreferencesUtil.getString2("user.uid", ""));
			assertEquals(openid, user.third.get(types[i]));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(nick, name.getText().toString());
			// Logs out before the next round, so the title tap again opens LoginActivity rather
			// than the user centre.
			forgetUser();
		}
	}

	@Test
	public void loginStoresUserAndPersonTabShowsIt() throws Exception {
		String phone = "13800000201";
		// registerAccount leaves the app logged in; forgetUser drops that, so the account exists
		// server-side while the app starts logged out.
		AccountEndpoints.User user = RegisterTest.registerAccount(phone, "abc123");
		forgetUser();
		MainActivity main = LaunchTest.launchToMain();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView points = (TextView) main.findViewById(R.id.text_jifen);
		// text_jifen is visible while logged out; after login it turns GONE.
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
		// Logged in, the same title tap opens UserCenterActivity instead of LoginActivity.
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
		// Neither refusal may leave a uid behind.
		assertEquals("", SharedPreferencesUtil.getString2("user.uid", ""));

		LoginActivity unknown = login("13800000299", "abc123");
		RegisterTest.waitUntil(() -> unknown.getString(R.string.not_register_to_login).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(unknown.isFinishing());
		assertEquals("", SharedPreferencesUtil.getString2("user.uid", ""));
	}
}
