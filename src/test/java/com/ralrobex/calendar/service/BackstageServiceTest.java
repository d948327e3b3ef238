/*
 * Checks that a date-change broadcast posts notification 166565643 only once BackstageService has
 * been created and started; the same broadcast sent before the service runs must post nothing.
 */
package com.ralrobex.calendar.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackstageServiceTest {

	@Test
	public void startedServiceShowsWeekNotificationOnDateChange() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		// Idling the main looper delivers the broadcast before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(166565643));

		// startCommand(0, 1) passes flags 0 and start id 1, after which the second broadcast must
		// be handled.
		Robolectric.buildService(BackstageService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(nm).getNotification(166565643));
	}
}
