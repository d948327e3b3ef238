/*
 * Checks that a description typed in the description screen comes back to the add-plan screen and
 * is saved with the plan. The result passes from AddPlanCommonActivity to the add screen by hand.
 * The test then saves the plan and reads its row back from CalendarDao.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddPlanCommonTest {

	@Test
	public void descriptionTypedInCommonScreenIsSavedWithPlan() throws Exception {
		// This class has no @Before, so it borrows the tap-time reset; a tap time left over from
		// another test could swallow the clicks below.
		new AddPlanTest().forgetLastTap();
		AddPlanActivity add = Robolectric.buildActivity(AddPlanActivity.class).setup().get();
		add.findViewById(R.id.describe_relativelayout).performClick();
		Intent open = shadowOf(add).getNextStartedActivity();
		assertEquals(AddPlanCommonActivity.class.getName(), open.getComponent().getClassName());

		AddPlanCommonActivity common = Robolectric.buildActivity(AddPlanCommonActivity.class, open).setup().get();
		EditText text = (EditText) common.findViewById(R.id.plan_describe_detail);
		StringBuilder tooLong = new StringBuilder();
		// Eight passes of ten characters type 80 characters, and the assertion after them expects
		// the field to hold only 70.
		for (int i = 0; i < 8; i++) {
			tooLong.append("带上身份证和医保卡。");
		}
		text.setText(tooLong);
		assertEquals(70, text.getText().length());
		text.setText("带上身份证");
		common.findViewById(R.id.confirm_tv_common).performClick();
		// Robolectric does not deliver results by itself, so the common screen's result code and
		// intent are handed to the add screen here.
		shadowOf(add).receiveResult(open, shadowOf(common).getResultCode(), shadowOf(common).getResultIntent());
		assertEquals("带上身份证", ((TextView) add.findViewById(R.id.textview_describe)).getText().toString());

		((EditText) add.findViewById(R.id.plan_content_tv)).setText("办护照");
		add.findViewById(R.id.tv_tab_right).performClick();
		// Runs the work that the save tap posted to the main looper, so the row exists before the
		// query.
		shadowOf(Looper.getMainLooper()).idle();
		CalendarInfo saved = null;
		// The empty uid is the not-logged-in user; if several rows share the title, the last one
		// wins.
		for (CalendarInfo info : CalendarDao.getInstance(RuntimeEnvironment.getApplication()).queryUserEvents("", 1)) {
			if ("办护照".equals(info.getTitle())) {
				saved = info;
			}
		}
		// If no row had the title, saved is still null and this line fails with a
		// NullPointerException.
		assertEquals("带上身份证", saved.getContent());
	}
}
