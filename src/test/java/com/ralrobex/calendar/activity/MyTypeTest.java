/*
 * Tests the type list screen. shownNames reads the adapter's ColorType names in list order, and
 * tapRow clicks the row with a given name and returns the intent it started. A built-in type opens
 * nothing, a user type opens EditTypeActivity with the type as a serializable extra, and the add
 * row opens AddTypeActivity; after its RESULT_OK the list reloads.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.AddTypeTest.addType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.ColorTypeDbManager;
import com.ralrobex.calendar.model.ColorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTypeTest {

	static List<String> shownNames(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview_colortype);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ColorType) list.getAdapter().getItem(i)).getType_name());
		}
		return names;
	}

	/** Taps the row showing this name and returns the activity it started, or null. */
	static Intent tapRow(Activity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.listview_colortype);
		// The name must be shown, since indexOf gives -1 for an absent one.
		int position = shownNames(activity).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Null when the tap started nothing; each call also takes the intent off the queue.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsTypesAndOpensAddAndEdit() throws Exception {
		// A built-in type as the first start writes it.
		new ColorTypeDbManager(RuntimeEnvironment.getApplication()).insertColorType(new ColorType("生活", 101, "0", "0", "0"));
		addType("钓鱼", 1);
		MyTypeActivity activity = Robolectric.buildActivity(MyTypeActivity.class).setup().get();
		assertTrue(shownNames(activity).containsAll(java.util.Arrays.asList("生活", "钓鱼")));

		// The built-in type is not editable: tapping it queues no activity.
		assertNull(tapRow(activity, "生活"));
		Intent edit = tapRow(activity, "钓鱼");
		assertEquals(EditTypeActivity.class.getName(), edit.getComponent().getClassName());
		ColorType type = (ColorType) edit.getSerializableExtra("type");
		assertEquals(3, type.getType_color());
		assertEquals("-1", type.getId());

		activity.findViewById(R.id.linear_add_type).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddTypeActivity.class.getName(), add.getComponent().getClassName());
		addType("插花", 2);
		// Delivering RESULT_OK for the add request makes the screen reload and pick up the type
		// addType just stored.
		shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
		assertTrue(shownNames(activity).contains("插花"));
		// The reload replaces the rows rather than appending, so the earlier type still appears
		// exactly once.
		assertEquals(1, java.util.Collections.frequency(shownNames(activity), "钓鱼"));

		activity.findViewById(R.id.tv_tab_left).performClick();
		// The left tab finishes with RESULT_OK.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
