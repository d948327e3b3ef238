/*
 * Robolectric test of editing an imported phone-calendar event. A system copy with system_id 42 is
 * stored and opened in the detail screen, and its edit button leads to EditPlanSysActivity, where
 * the title is changed and confirmed. The test then checks the update that Robolectric's content
 * resolver recorded: it targets CalendarContract.Events.CONTENT_URI with id 42 appended and
 * carries the new TITLE. The success toast must also match operate_successed.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The host's content resolver records the update sent to the phone's calendar. */
@RunWith(RobolectricTestRunner.class)
public class EditPlanSysTest {

	@Test
	public void systemEventIsEditedInThePhoneCalendar() throws Exception {
		CalendarInfo copy = new CalendarInfo();
		copy.setTitle("同事生日");
		copy.setStart_date("2025/09/01");
		copy.setEnd_date("2025/09/01");
		copy.setStart_time("12:00");
		copy.setEnd_time("13:00");
		copy.setSystem_id("42");
		// is_system_allday "0", together with the 12:00–13:00 times, makes this a timed event.
		copy.setIs_system_allday("0");
		CalendarDao dao = CalendarDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insertSystemCalendar(copy);
		// get(0) takes the single system event inserted just above.
		CalendarInfo listed = dao.querySystemEvents().get(0);
		// as the plan list relabels a system event before opening it
		listed.setNew_type(RuntimeEnvironment.getApplication().getString(R.string.local));
		listed.setNew_type_color(1);

		DetailPlanActivity detail = DetailPlanTest.open(listed);
		// For a system event, the detail's edit button starts EditPlanSysActivity instead of the
		// plan editor, as the assertion below checks.
		detail.findViewById(R.id.tv_tab_right).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(EditPlanSysActivity.class.getName(), open.getComponent().getClassName());

		EditPlanSysActivity edit = Robolectric.buildActivity(EditPlanSysActivity.class, open).setup().get();
		((EditText) edit.findViewById(R.id.plan_content_tv)).setText("同事生日聚餐");
		edit.findViewById(R.id.confirm_tv).performClick();
		// Pumps the main looper up to 150 times, 100 ms apart, until the editor finishes.
		for (int i = 0; i < 150 && !edit.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(edit.getString(R.string.operate_successed), ShadowToast.getTextOfLatestToast());
		// get(0) expects the title change to be the first update the resolver recorded.
		ShadowContentResolver.UpdateStatement update = shadowOf(edit.getContentResolver()).getUpdateStatements().get(0);
		assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 42), update.getUri());
		assertEquals("同事生日聚餐", update.getContentValues().getAsString(CalendarContract.Events.TITLE));
	}
}
