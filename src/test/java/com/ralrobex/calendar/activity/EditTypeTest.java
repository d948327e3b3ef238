/*
 * Robolectric tests of the type editor, built on AddTypeTest's helpers. openEditor adds a type,
 * waits for the add screen to close, and opens EditTypeActivity from the intent MyTypeTest.tapRow
 * gets from the my-types list. The tests rename, recolour or delete while logged in against
 * StubServer, then compare the local row from row(...) with the server entry from onServer(...).
 * They wait on the asynchronous work with idleUntil.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.AddTypeTest.addType;
import static com.ralrobex.calendar.activity.AddTypeTest.idleUntil;
import static com.ralrobex.calendar.activity.AddTypeTest.onServer;
import static com.ralrobex.calendar.activity.AddTypeTest.pickColor;
import static com.ralrobex.calendar.activity.AddTypeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.stub.TypeEndpoints;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditTypeTest {

	/** Adds the type, then opens its editor from the my-types list as a user does. */
	static EditTypeActivity openEditor(String name) throws Exception {
		final AddTypeActivity add = addType(name, 0);
		idleUntil(() -> add.isFinishing());
		MyTypeActivity list = Robolectric.buildActivity(MyTypeActivity.class).setup().get();
		return Robolectric.buildActivity(EditTypeActivity.class, MyTypeTest.tapRow(list, name)).setup().get();
	}

	/**
	 * Sets the name, picks the colour at the given grid position and taps save; callers wait or
	 * read the toast themselves.
	 */
	static void save(EditTypeActivity edit, String name, int colorPosition) {
		((EditText) edit.findViewById(R.id.edit_name)).setText(name);
		pickColor(edit, colorPosition);
		edit.findViewById(R.id.tv_tab_right).performClick();
	}

	@Test
	public void editWhenLoggedInUpdatesRowAndServer() throws Exception {
		StubServer.start();
		SharedPreferencesUtil.setString2("user.uid", "u-type-edit");
		final EditTypeActivity edit = openEditor("游泳");
		save(edit, "潜水", 5);
		idleUntil(() -> edit.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		String[] local = row("u-type-edit", "潜水");
		// Colour position 5 is stored as colour id "7" both locally and on the server, and the old
		// name no longer appears on the server.
		assertEquals("7", local[1]);
		assertEquals("0", local[2]);
		assertEquals("7", onServer("u-type-edit", "潜水").colorId);
		assertNull(onServer("u-type-edit", "游泳"));
	}

	@Test
	public void duplicateRenameRefusedAndServerRefusalKeptLocal() throws Exception {
		StubServer.start();
		SharedPreferencesUtil.setString2("user.uid", "u-type-edit2");
		// Added without waiting. Renaming to it is refused, and so is renaming to 工作, which this
		// test never adds.
		addType("画画", 0);
		EditTypeActivity edit = openEditor("唱歌");
		save(edit, "画画", 1);
		assertEquals("该类型已存在", ShadowToast.getTextOfLatestToast());
		save(edit, "工作", 1);
		assertEquals("该类型已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// The server knows a name this device does not.
		synchronized (TypeEndpoints.types) {
			onServer("u-type-edit2", "画画").name = "舞蹈";
		}
		final EditTypeActivity edit2 = edit;
		save(edit, "舞蹈", 1);
		idleUntil(() -> edit2.isFinishing());
		// The server refuses 舞蹈, so the rename is kept locally: the row's third column becomes
		// "-1" and the server's 唱歌 keeps colour id "2".
		assertEquals("已在本地修改，稍后同步", ShadowToast.getTextOfLatestToast());
		assertEquals("-1", row("u-type-edit2", "舞蹈")[2]);
		assertEquals("2", onServer("u-type-edit2", "唱歌").colorId);
	}

	@Test
	public void deleteWhenLoggedInRemovesRowAndFlagsServer() throws Exception {
		StubServer.start();
		SharedPreferencesUtil.setString2("user.uid", "u-type-del");
		final EditTypeActivity edit = openEditor("篮球");
		edit.findViewById(R.id.delete_button).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((LinearLayout) sheet.findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
		idleUntil(() -> edit.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(onServer("u-type-del", "篮球").deleted);
		final ColorTypeDbManager dao = new ColorTypeDbManager(edit);
		// Local removal is awaited separately because it can finish after the screen closes.
		idleUntil(() -> count(dao.queryUserTypes("u-type-del")) == 0);
		assertEquals(0, count(dao.queryUserTypes("u-type-del")));
	}

	/**
	 * Returns the row count and closes the cursor in every case, even if getCount throws.
	 */
	static int count(Cursor c) {
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
