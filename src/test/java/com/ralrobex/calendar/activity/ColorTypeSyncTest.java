/*
 * Tests that colour types reach the stub server when the user logs in and when a sync is run from
 * the settings screen. The first test adds types with no uid stored and then sends the login
 * broadcast. The second test seeds local and server state into three cases, runs the sync, and
 * checks how each case is merged. Both tests use AddTypeTest's row and onServer to compare local
 * rows with the stub.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.AddTypeTest.addType;
import static com.ralrobex.calendar.activity.AddTypeTest.idleUntil;
import static com.ralrobex.calendar.activity.AddTypeTest.onServer;
import static com.ralrobex.calendar.activity.AddTypeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorTypeSyncTest {

	/**
	 * Adds a type and waits until the add screen finishes.
	 */
	static void added(String name, int colorPosition) throws Exception {
		final AddTypeActivity add = addType(name, colorPosition);
		idleUntil(() -> add.isFinishing());
	}

	@Test
	public void loginUploadsTypesAddedOffline() throws Exception {
		StubServer.start();
		// No uid is stored yet, so the type is kept locally with server_id "-1".
		added("徒步", 0);
		// A type added and deleted before the login.
		final EditTypeActivity edit = EditTypeTest.openEditor("冲浪");
		edit.findViewById(R.id.delete_button).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((LinearLayout) sheet.findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
		idleUntil(() -> edit.isFinishing());

		// MainActivity is set up first; the test relies on it to react to the login broadcast.
		Robolectric.buildActivity(MainActivity.class).setup();
		SharedPreferencesUtil.setString2("user.uid", "u-type-login");
		// The uid is stored before the broadcast, so the upload runs under the new account.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lxc.broadcast.loginsuccess").putExtra("loginType", "login"));
		// Rows added with no uid are expected to appear under the new uid once they have a real
		// server id.
		idleUntil(() -> row("u-type-login", "徒步") != null && !"-1".equals(row("u-type-login", "徒步")[0]));
		assertEquals(onServer("u-type-login", "徒步").id, row("u-type-login", "徒步")[0]);
		// The type deleted before login must never reach the server.
		assertNull(onServer("u-type-login", "冲浪"));
	}

	@Test
	public void settingSyncMergesServerAndUploadsLocalEdits() throws Exception {
		StubServer.start();
		SharedPreferencesUtil.setString2("user.uid", "u-type-sync");
		added("登山", 0);
		added("滑雪", 1);
		added("攀岩", 2);
		ColorTypeDbManager dao = new ColorTypeDbManager(RuntimeEnvironment.getApplication());
		// 登山 is unknown here, 滑雪 was deleted on another device, 攀岩 was recoloured offline.
		dao.markDeleteById(row("u-type-sync", "登山")[3], "1");
		dao.purgeDeletedTypes();
		onServer("u-type-sync", "滑雪").deleted = true;
		dao.updateColorType(new ColorType(Integer.parseInt(row("u-type-sync", "攀岩")[3]), "攀岩", 8));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rel_system_sync).performClick();
		// The sync is done when 登山 is back locally and 攀岩's is_update flag has returned to "0".
		idleUntil(() -> row("u-type-sync", "登山") != null && "0".equals(row("u-type-sync", "攀岩")[2]));
		assertNotNull(row("u-type-sync", "登山"));
		assertEquals(onServer("u-type-sync", "登山").id, row("u-type-sync", "登山")[0]);
		// The server-side deletion removes 滑雪 locally.
		assertNull(row("u-type-sync", "滑雪"));
		// The local colour change wins, and the cleared is_update flag shows it was uploaded.
		assertEquals("8", onServer("u-type-sync", "攀岩").colorId);
		assertEquals("0", row("u-type-sync", "攀岩")[2]);
	}
}
