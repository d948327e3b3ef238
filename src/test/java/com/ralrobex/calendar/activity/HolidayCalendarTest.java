/*
 * Checks the holiday calendar choice screen. Leaving with the left tab keeps the stored type.
 * Choosing the second item and confirming saves type "1", fills BaseApplication.stringMap with
 * that set's holidays, returns RESULT_OK and posts a week notification. texts collects the text of
 * every view with a given id, and it is used on that notification's inflated content.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HolidayCalendarTest {

	/**
	 * Checks the view itself before its children. A matching view is cast to TextView, so the id
	 * must belong only to text views.
	 */
	private static void texts(View v, int id, List<String> out) {
		if (v.getId() == id) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** Leaving without confirming keeps the old choice; confirming Hong Kong saves it, loads its holidays and posts the week notification. */
	@Test
	public void confirmedHolidayTypeIsSavedAndLoaded() throws Exception {
		HolidayCalendarActivity first = Robolectric.buildActivity(HolidayCalendarActivity.class).setup().get();
		// Picks the third item but leaves through the left tab without confirming, so the stored
		// type stays "0".
		first.findViewById(R.id.holiday_item3).performClick();
		first.findViewById(R.id.tv_tab_left).performClick();
		assertTrue(first.isFinishing());
		assertEquals("0", SharedPreferencesUtil.getHolidayType());

		HolidayCalendarActivity activity = Robolectric.buildActivity(HolidayCalendarActivity.class).setup().get();
		// Radio marks follow the selection: the first shows for type "0", and picking item two
		// hides it and shows the second.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.radio_btn1).getVisibility());
		activity.findViewById(R.id.holiday_item2).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.radio_btn2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.radio_btn1).getVisibility());
		activity.findViewById(R.id.tv_tab_right).performClick();
		// Saving does not finish the screen at the click. The loop runs main-looper work and
		// sleeps 100 ms up to 300 times, about 30 s, until the screen finishes.
		for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("1", SharedPreferencesUtil.getHolidayType());
		// Two dates from the loaded holiday set must map to "1" in the shared map once the load
		// has run.
		assertEquals("1", BaseApplication.stringMap.get("2016-10-1"));
		assertEquals("1", BaseApplication.stringMap.get("2016-7-1"));

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The week notification is looked up by the id it is posted under, and its RemoteViews are
		// inflated against the application so the day labels can be read.
		Notification week = shadowOf(nm).getNotification(166565643);
		assertNotNull(week);
		View content = week.contentView.apply(RuntimeEnvironment.getApplication(), null);
		List<String> days = new ArrayList<String>();
		texts(content, R.id.tv_yanglitoday, days);
		// The week shows seven day-of-month labels, one of which is today's.
		assertEquals(7, days.size());
		assertTrue(days.contains(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
	}
}
