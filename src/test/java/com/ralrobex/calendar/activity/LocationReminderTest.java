package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralrobex.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Places come from AMap location and input tips, which have no network here; only the refusal is testable. */
@RunWith(RobolectricTestRunner.class)
public class LocationReminderTest {

	@Test
	public void saveWithoutPlaceIsRefused() {
		LocationReminderActivity activity = Robolectric.buildActivity(LocationReminderActivity.class).setup().get();
		activity.findViewById(R.id.tv_tab_right).performClick();
		assertEquals(activity.getString(R.string.remind_chose_location), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
