/*
 * Tests adding a colour type: local and uploaded rows, refused names, and a server refusal that
 * leaves the row for a later upload. The helpers are shared with other type tests. addType fills
 * and submits the screen, row reads the live local row through ColorTypeDbManager, and onServer
 * searches the stub's type list. Across these tests, palette position p is stored as colour id p +
 * 2, for example 3 → "5", 0 → "2" and 1 → "3".
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.stub.TypeEndpoints;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AddTypeTest {

	/** Idles the main looper until done holds, at most 30 s. */
	static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// A last idle runs work posted by the final poll, even when done held on the first check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row position of the screen's palette (0 = 标签2). */
	static void pickColor(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listview_colortype);
		// The adapter builds a new row view instead of using one shown in the list; the click
		// counts because the row's own listener handles it.
		list.getAdapter().getView(position, null, list).performClick();
	}

	/** Fills the add screen and taps 完成, as a user does. */
	static AddTypeActivity addType(String name, int colorPosition) {
		AddTypeActivity activity = Robolectric.buildActivity(AddTypeActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_name)).setText(name);
		pickColor(activity, colorPosition);
		activity.findViewById(R.id.tv_tab_right).performClick();
		return activity;
	}

	/** server_id, type_color, is_update and _id of the user's live type with this name, or null. */
	static String[] row(String uid, String name) {
		Cursor c = new ColorTypeDbManager(RuntimeEnvironment.getApplication()).queryByUidAndName(uid, name);
		try {
			// No row means no live type with that name for the uid.
			if (!c.moveToNext()) {
				return null;
			}
			return new String[] {c.getString(c.getColumnIndex("server_id")), c.getString(c.getColumnIndex("type_color")),
					c.getString(c.getColumnIndex("is_update")), String.valueOf(c.getInt(c.getColumnIndex("_id")))};
		} finally {
			// Closed in finally, so a missing column cannot leak the cursor.
			c.close();
		}
	}

	static TypeEndpoints.Type onServer(String uid, String name) {
		// The stub server fills this list from its own threads, so it is read under the list's
		// lock.
		synchronized (TypeEndpoints.types) {
			for (TypeEndpoints.Type t : TypeEndpoints.types) {
				if (t.uid.equals(uid) && t.name.equals(name)) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void addWhenLoggedInSavesRowAndUploads() throws Exception {
		StubServer.start();
		SharedPreferencesUtil.setString2("user.uid", "u-type-add");
		final AddTypeActivity activity = addType("健身", 3);
		idleUntil(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("添加类型成功", ShadowToast.getTextOfLatestToast());
		TypeEndpoints.Type server = onServer("u-type-add", "健身");
		assertNotNull(server);
		// Palette position 3 plus 2 gives colour id 5.
		assertEquals("5", server.colorId);
		String[] local = row("u-type-add", "健身");
		// The local row keeps the server's id as server_id, which links the two.
		assertEquals(server.id, local[0]);
		assertEquals("5", local[1]);
	}

	@Test
	public void addWithoutLoginKeepsTypeLocal() throws Exception {
		AddTypeActivity activity = addType("读书会", 0);
		// Without a uid the add finishes at once, with no network wait.
		assertTrue(activity.isFinishing());
		assertEquals("添加类型成功", ShadowToast.getTextOfLatestToast());
		String[] local = row("", "读书会");
		// A server_id of "-1" marks a type that has not been uploaded.
		assertEquals("-1", local[0]);
		assertEquals("2", local[1]);
	}

	@Test
	public void badOrDuplicateNamesAreRefused() throws Exception {
		addType("书法", 1);
		// The cases are a blank name, an 11-character name over the 10-character limit, a name the
		// test expects to be present already, and the name added just above.
		String[][] cases = {{"  ", "请输入类型名称"}, {"一二三四五六七八九十一", "类型名称不能超过10个字"},
				{"生活", "该类型已存在"}, {"书法", "该类型已存在"}};
		for (String[] c : cases) {
			AddTypeActivity activity = addType(c[0], 2);
			// c[0] names the failing case in the assertion message.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
		}
		// The duplicate attempts used position 2, yet 书法 keeps colour 3 from its first add, so
		// refusals leave the row unchanged.
		assertEquals("3", row("", "书法")[1]);
	}

	@Test
	public void serverRefusalKeepsTypeForLaterUpload() throws Exception {
		StubServer.start();
		SharedPreferencesUtil.setString2("user.uid", "u-type-dup");
		// Another device already added this name for the account.
		final AddTypeActivity first = addType("跑步", 0);
		idleUntil(() -> first.isFinishing());
		// Removes the local rows so the second add passes the local duplicate check, while the
		// server still holds the name.
		new ColorTypeDbManager(first).deleteByUid("u-type-dup");

		final AddTypeActivity second = addType("跑步", 4);
		idleUntil(() -> second.isFinishing());
		assertTrue(second.isFinishing());
		assertEquals("已保存到本地，联网后同步", ShadowToast.getTextOfLatestToast());
		// The refused upload leaves server_id at "-1", and the server keeps colour 2 from the
		// first add rather than 6 from position 4.
		assertEquals("-1", row("u-type-dup", "跑步")[0]);
		assertEquals("2", onServer("u-type-dup", "跑步").colorId);
	}
}
