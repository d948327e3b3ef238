/*
 * Exercises the profile screen: nickname editing in a child activity whose result is passed back
 * by hand, the gender and birth-year pickers, avatar cropping and upload, and saving, after which
 * the test reads the stub server's user record and shared preferences. Saving runs asynchronously
 * and finishes the activity on success, so the tests wait on isFinishing before checking the
 * server. When the server does not know the uid, the activity stays open and shows an error toast.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Test
	public void nicknameGenderAndBirthYearSavedToServer() throws Exception {
		AccountEndpoints.User user = RegisterTest.registerAccount("13800000801", "abc123");
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();

		center.findViewById(R.id.nick_layout).performClick();
		Intent nickIntent = shadowOf(center).getNextStartedActivity();
		PersonCommonActivity nick = Robolectric.buildActivity(PersonCommonActivity.class, nickIntent).setup().get();
		EditText nickEdit = (EditText) nick.findViewById(R.id.plan_describe_detail);
		nickEdit.setText("这是一个很长很长很长的昵称");
		nick.findViewById(R.id.confirm_tv_common).performClick();
		// The long nickname is refused with the nickname_rule2 message and the editor stays open;
		// the short one then passes and finishes it.
		assertEquals(nick.getString(R.string.nickname_rule2), ShadowToast.getTextOfLatestToast());
		nickEdit.setText("小明");
		nick.findViewById(R.id.confirm_tv_common).performClick();
		assertTrue(nick.isFinishing());
		// Robolectric does not deliver activity results by itself, so the nickname screen's
		// recorded result code and intent are handed to the centre here.
		shadowOf(center).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("小明", ((TextView) center.findViewById(R.id.nick_name)).getText().toString());

		center.findViewById(R.id.sex_layout).performClick();
		// The sex row opens photoPopup; clicking its btn_take_photo item picks the gender the
		// server later records as "1".
		center.photoPopup.getContentView().findViewById(R.id.btn_take_photo).performClick();

		center.findViewById(R.id.birthday_layout).performClick();
		int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
		// The birthday row is clicked before and after the wheel is moved; the label read
		// afterwards must start with the current year minus 30 followed by the year suffix, which
		// ties wheel index 120 to that year.
		center.yearWheel.setCurrentItem(120);
		center.findViewById(R.id.birthday_layout).performClick();
		String birth = ((TextView) center.findViewById(R.id.person_birthday)).getText().toString();
		assertTrue(birth, birth.startsWith(year + center.getString(R.string.date_year)));

		center.findViewById(R.id.confirm_tv).performClick();
		RegisterTest.waitUntil(center::isFinishing);
		assertEquals("小明", user.nick);
		assertEquals("1", user.sex);
		assertEquals(birth, user.birth);
		assertEquals("小明", SharedPreferencesUtil.getString2("user.nick", ""));
	}

	/** A nickname saved in the user centre shows in the more tab that opened it. */
	@Test
	public void moreTabShowsTheSavedNickname() throws Exception {
		MainActivity main = SettingsTest.personTab();
		RegisterTest.registerAccount("13800000803", "abc123");
		main.findViewById(R.id.person_title).performClick();
		Intent centerIntent = shadowOf(main).getNextStartedActivity();
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, centerIntent).setup().get();
		center.findViewById(R.id.nick_layout).performClick();
		Intent nickIntent = shadowOf(center).getNextStartedActivity();
		PersonCommonActivity nick = Robolectric.buildActivity(PersonCommonActivity.class, nickIntent).setup().get();
		((EditText) nick.findViewById(R.id.plan_describe_detail)).setText("小红");
		nick.findViewById(R.id.confirm_tv_common).performClick();
		shadowOf(center).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

		center.findViewById(R.id.confirm_tv).performClick();
		RegisterTest.waitUntil(center::isFinishing);
		// The centre's result reaches main only through this call, after which the person_name
		// label must read the saved nickname.
		shadowOf(main).receiveResult(centerIntent, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());
		assertEquals("小红", ((TextView) main.findViewById(R.id.person_name)).getText().toString());
	}

	@Test
	public void pickedAvatarIsUploadedBeforeTheInfo() throws Exception {
		AccountEndpoints.User user = RegisterTest.registerAccount("13800000802", "abc123");
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		center.findViewById(R.id.icon_layout).performClick();
		android.app.Dialog sheet = ShadowDialog.getLatestDialog();
		ArrayList<View> items = new ArrayList<View>();
		// The chooser is a dialog, so the row is found by its chose_photo text and the click goes
		// to the text view's parent, the row container.
		sheet.getWindow().getDecorView().findViewsWithText(items, center.getString(R.string.chose_photo), View.FIND_VIEWS_WITH_TEXT);
		((View) items.get(0).getParent()).performClick();

		// the gallery crops the picture into the file the app named, then answers OK
		Intent pick = shadowOf(center).getNextStartedActivity();
		// The crop intent names its target file in the "output" extra; the test writes an 8x8 JPEG
		// there and answers RESULT_OK with no data, so the activity must read the picture from
		// that file.
		File out = new File(((Uri) pick.getParcelableExtra("output")).getPath());
		out.getParentFile().mkdirs();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(out));
		shadowOf(center).receiveResult(pick, android.app.Activity.RESULT_OK, null);

		center.findViewById(R.id.confirm_tv).performClick();
		RegisterTest.waitUntil(center::isFinishing);
		// The stored path is "/upload/photo/" + uid + "_" and a server-chosen rest; the same path
		// is kept locally and keys the uploaded bytes.
		assertTrue(user.photo, user.photo.startsWith("/upload/photo/" + user.uid + "_"));
		assertEquals(user.photo, SharedPreferencesUtil.getString2("user.photo", ""));
		// the server keeps the picture as sent and serves it under that path
		assertArrayEquals(Files.readAllBytes(out.toPath()), AccountEndpoints.photos.get(user.photo));
	}

	/** Saving the profile without choosing a gender keeps the gender unset instead of female. */
	@Test
	public void unsetGenderStaysUnsetWhenSaved() throws Exception {
		AccountEndpoints.User user = RegisterTest.registerAccount("13800000804", "abc123");
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// A new account shows an empty gender label; saving it unchanged must leave the server's
		// value at "2".
		assertEquals("", ((TextView) center.findViewById(R.id.person_sex)).getText().toString());
		center.findViewById(R.id.confirm_tv).performClick();
		RegisterTest.waitUntil(center::isFinishing);
		assertEquals("2", user.sex);
	}

	@Test
	public void saveRefusedForAnAccountTheServerDoesNotKnow() throws Exception {
		StubServer.start();
		// This uid is written to preferences without registering, so the stub server has no such
		// user and refuses the save.
		SharedPreferencesUtil.setString2("user.uid", "999999");
		SharedPreferencesUtil.setString2("user.account", "13800000899");
		SharedPreferencesUtil.setString2("mb_status", "true");
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		center.findViewById(R.id.confirm_tv).performClick();
		RegisterTest.waitUntil(() -> center.getString(R.string.net_error_for_update_userinfo).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(center.isFinishing());
	}
}
