/*
 * Tests that a type chosen in ChooseTypeActivity returns to the add-plan screen with its name,
 * server id and colour. The type is first added and uploaded through AddTypeTest's helpers. Its
 * position in the chooser list is then looked up by name, and the chooser's result is handed back
 * to the add screen by hand.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.AddTypeTest.addType;
import static com.ralrobex.calendar.activity.AddTypeTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseTypeTest {

	@Test
	public void chosenTypeReturnsToNewPlan() throws Exception {
		StubServer.start();
		SharedPreferencesUtil.setString2("user.uid", "u-type-choose");
		// Palette position 4 gives colour id 6, so color_6 is the expected drawable below.
		final AddTypeActivity add = addType("出差", 4);
		idleUntil(() -> add.isFinishing());

		AddPlanActivity plan = Robolectric.buildActivity(AddPlanActivity.class).setup().get();
		plan.findViewById(R.id.newType_relativelayout).performClick();
		Intent open = shadowOf(plan).getNextStartedActivity();
		ChooseTypeActivity choose = Robolectric.buildActivity(ChooseTypeActivity.class, open).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.listview_colortype);
		// The position is looked up by name because the list's order is not fixed by this test.
		int position = MyTypeTest.shownNames(choose).indexOf("出差");
		list.getAdapter().getView(position, null, list).performClick();
		choose.findViewById(R.id.textview_save).performClick();

		Intent result = shadowOf(choose).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals("出差", result.getStringExtra("type_name"));
		// typeId is the type's server_id from the local row.
		assertEquals(AddTypeTest.row("u-type-choose", "出差")[0], result.getStringExtra("typeId"));
		// Robolectric does not deliver the result itself, so it is handed back here.
		shadowOf(plan).receiveResult(open, Activity.RESULT_OK, result);
		assertEquals("出差", ((TextView) plan.findViewById(R.id.textview_newType)).getText().toString());
		assertEquals(R.drawable.color_6,
				shadowOf(((ImageView) plan.findViewById(R.id.newType_color)).getDrawable()).getCreatedFromResId());
	}
}
