/*
 * Tests AlarmUtils.setAlarmForShare on shared events built in memory, reading the result from
 * Robolectric's shadow AlarmManager. It covers a custom reminder, two presets, and three events
 * that must schedule nothing. The first case also passes the alarm's saved intent to
 * RemindReceiverForShare and checks the notification posted under the event id.
 */
package com.ralrobex.calendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.ShareEvent;
import com.ralrobex.calendar.util.AlarmUtils;
import com.ralrobex.calendar.util.DateUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ShareRemindTest {

	/** A shared event as the local table holds it, starting tomorrow at 10:00. */
	static ShareEvent tomorrow(int id, String isDay, String remind, String custom) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		String date = DateUtil.getFormatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		ShareEvent e = new ShareEvent();
		e.setId(id);
		e.setTitle("Standup");
		e.setIs_day(isDay);
		// All-day events start at 00:00 and timed ones at 10:00, both as one date-and-time string.
		e.setStart_date(date + ("1".equals(isDay) ? " 00:00" : " 10:00"));
		e.setRemind(remind);
		e.setUser_defined_remind(custom);
		return e;
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void aCustomReminderRingsAndShowsTheNotification() throws Exception {
		// the editors store a custom reminder in seconds: 1800 is half an hour before
		ShareEvent event = tomorrow(7, "0", "4", "1800");
		AlarmUtils.setAlarmForShare(event);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertNotNull(alarm);
		// 10:00 tomorrow minus 1800 s, so 09:30; 1000L keeps the arithmetic in long.
		assertEquals(DateUtil.getTimeMill(event.getStart_date()) - 1800 * 1000L, alarm.getTriggerAtMs());

		Application app = RuntimeEnvironment.getApplication();
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(RemindReceiverForShare.class.getName(), fired.getComponent().getClassName());
		new RemindReceiverForShare().onReceive(app, fired);
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(7);
		assertNotNull(shown);
		assertEquals(StringUtils.getString(R.string.event_ready), shown.tickerText.toString());
	}

	@Test
	public void presetsNoneDeletedAndPastReminders() throws Exception {
		ShareEvent allDay = tomorrow(8, "1", "0", "");
		AlarmUtils.setAlarmForShare(allDay);
		// An all-day event with code 0: the expected time comes from DateUtil.parseYestoday on the
		// date part alone, with 8:00.
		assertEquals(DateUtil.parseYestoday(allDay.getStart_date().split(" ")[0], 1, "8:00"),
				alarms().getNextScheduledAlarm().getTriggerAtMs());

		ShareEvent timed = tomorrow(9, "0", "1", "");
		AlarmUtils.setAlarmForShare(timed);
		// Code 1 on a timed event rings 30 minutes before, at 09:30.
		assertEquals(DateUtil.getTimeMill(timed.getStart_date()) - 30 * 60 * 1000L,
				alarms().getNextScheduledAlarm().getTriggerAtMs());

		ShareEvent none = tomorrow(10, "0", "3", "");
		AlarmUtils.setAlarmForShare(none);
		ShareEvent deleted = tomorrow(11, "0", "0", "");
		deleted.setIs_delete("1");
		AlarmUtils.setAlarmForShare(deleted);
		ShareEvent past = tomorrow(12, "0", "0", "");
		past.setStart_date("2001/01/01 10:00");
		AlarmUtils.setAlarmForShare(past);
		// getNextScheduledAlarm removes the alarm it returns, so the two presets above are gone.
		// None of code 3, a deleted event, or one starting in 2001 may add an alarm.
		assertEquals(0, alarms().getScheduledAlarms().size());
	}
}
