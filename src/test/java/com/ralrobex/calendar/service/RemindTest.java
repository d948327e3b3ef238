/*
 * Checks when the edit screen schedules a plan's reminder. Each case stores a plan through
 * CalendarDao, opens EditPlanActivity with it, changes the content and saves. It then picks the
 * AlarmManager alarm whose PendingIntent request code equals the plan id and compares its trigger
 * time with a local time built by at. One case also hands the alarm's intent to RemindReceiver and
 * expects a notification under the plan id.
 */
package com.ralrobex.calendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.activity.EditPlanActivity;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.model.CalendarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {

	/**
	 * Today plus the given number of days as yyyy/MM/dd; Locale.US keeps the digits Latin.
	 */
	private static String inDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(c.getTime());
	}

	private static String tomorrow() {
		return inDays(1);
	}

	private static CalendarInfo stored(String allDay, String remind, String date) {
		return stored(allDay, remind, date, "");
	}

	/**
	 * Every field gets a non-null value before insert. Reading the row back by the returned id
	 * gives a plan that carries its id, which saveAndGetAlarm matches against request codes.
	 */
	private static CalendarInfo stored(String allDay, String remind, String date, String custom) {
		CalendarInfo info = new CalendarInfo();
		info.setAccount("");
		info.setTitle("复诊");
		info.setAll_day(allDay);
		info.setStart_date(date);
		info.setEnd_date(date);
		info.setStart_time("09:00");
		info.setEnd_time("10:00");
		info.setRemind(remind);
		info.setIs_repeat("0");
		info.setType("0");
		info.setType_id("0");
		info.setNew_type("");
		info.setUser_defined_remind(custom);
		info.setContent("");
		info.setMap("");
		info.setRuleStr("");
		info.setJson_info("");
		CalendarDao dao = CalendarDao.getInstance(RuntimeEnvironment.getApplication());
		return dao.getEventById((int) dao.insertCalendar(info));
	}

	/** Saves the plan from the edit screen with a new title; the screen sets its reminder. */
	private static ShadowAlarmManager.ScheduledAlarm saveAndGetAlarm(CalendarInfo info) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPlanActivity.class);
		intent.putExtra("calendar_info", info);
		EditPlanActivity activity = Robolectric.buildActivity(EditPlanActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.plan_content_tv)).setText("复诊取药");
		activity.findViewById(R.id.tv_tab_right).performClick();
		// Saving finishes the activity; the loop waits up to 150 rounds of 100 ms for that and
		// goes on regardless after timeout.
		for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Returns null when no alarm carries the plan id, so a missing reminder surfaces in
			// the caller as a NullPointerException.
			if (shadowOf(alarm.operation).getRequestCode() == info.getId()) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Parsed in the JVM's default time zone, the same local clock the expected reminder times are
	 * stated in.
	 */
	private static long at(String date, String time) throws Exception {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).parse(date + " " + time).getTime();
	}

	@Test
	public void timedReminderFiresTenMinutesBeforeAndPostsNotification() throws Exception {
		CalendarInfo info = stored("0", "0", tomorrow());
		ShadowAlarmManager.ScheduledAlarm alarm = saveAndGetAlarm(info);
		// Remind code 0 on a timed plan at 09:00 gives 08:50, ten minutes before.
		assertEquals(at(tomorrow(), "08:50"), alarm.getTriggerAtMs());

		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		Application app = RuntimeEnvironment.getApplication();
		// The receiver is called directly with the alarm's saved intent instead of waiting for the
		// alarm to fire.
		new RemindReceiver().onReceive(app, fired);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(info.getId()));
	}

	@Test
	public void remindChoicesFollowTheirLabels() throws Exception {
		// 0: 当天8:00
		assertEquals(at(tomorrow(), "08:00"), saveAndGetAlarm(stored("1", "0", tomorrow())).getTriggerAtMs());
		// 1: 前一天21:00
		ShadowAlarmManager.ScheduledAlarm evening = saveAndGetAlarm(stored("1", "1", inDays(2)));
		// An all-day plan two days out with code 1 rings at 21:00 tomorrow, the evening before.
		assertEquals(at(tomorrow(), "21:00"), evening.getTriggerAtMs());
		// 4: custom, stored in seconds by the add screen (1800 = 30 minutes before)
		assertEquals(at(tomorrow(), "08:30"), saveAndGetAlarm(stored("0", "4", tomorrow(), "1800")).getTriggerAtMs());
		// 4 on an all-day plan: seconds before its midnight (14400 = 20:00 the day before)
		assertEquals(at(tomorrow(), "20:00"), saveAndGetAlarm(stored("1", "4", inDays(2), "14400")).getTriggerAtMs());
	}
}
