package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.PointTaskTest.settle;
import static com.ralrobex.calendar.activity.PointTaskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	private static int versionRequests() {
		return Collections.frequency(StubServer.state.requests, "GET update.calendar-vendor.example/android/updateinfo.dat");
	}

	@Test
	public void launchCachesTheVersionFileAndTheSameVersionAsksNothing() throws Exception {
		StubServer.start();
		final Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(GuideActivity.class, launch).setup();
		waitFor(() -> SharedPreferencesUtil.getString(app, "checkinfo", null) != null);
		String file = new String(Files.readAllBytes(Paths.get("stubs/data/updateinfo.dat")), StandardCharsets.UTF_8);
		assertEquals(file, SharedPreferencesUtil.getString(app, "checkinfo", null));

		// The main screen checks once a day; the served version equals the app's, so no dialog.
		final int before = versionRequests();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> versionRequests() > before);
		settle();
		assertEquals(before + 1, versionRequests());
		assertFalse(SharedPreferencesUtil.getBoolean(app, "is_today_first_show", true));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
