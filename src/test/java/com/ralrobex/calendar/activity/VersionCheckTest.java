/*
 * Covers the update check: launch fetches the version file and caches its text under "checkinfo",
 * the main screen fetches it once more and shows no dialog when the version matches, and a higher
 * versionCode raises a dialog whose positive button downloads the package. Fetches are counted
 * from the stub server's request log. The second test points the server at a temporary copy of its
 * data folder through a system property, cleared in finally.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.PointTaskTest.settle;
import static com.ralrobex.calendar.activity.PointTaskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.ralrobex.calendar.help.BaseApplication;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	private static int versionRequests() {
		// Counts version-file fetches by matching the exact method-and-path string the stub server
		// logs for each request.
		return Collections.frequency(StubServer.state.requests, "GET update.calendar-vendor.example/android/updateinfo.dat");
	}

	@Test
	public void launchCachesTheVersionFileAndTheSameVersionAsksNothing() throws Exception {
		StubServer.start();
		final Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(GuideActivity.class, launch).setup();
		// The fetch runs in the background, so the test polls until the preference is written
		// before comparing it with the file.
		waitFor(() -> SharedPreferencesUtil.getString(app, "checkinfo", null) != null);
		String file = new String(Files.readAllBytes(Paths.get("stubs/data/updateinfo.dat")), StandardCharsets.UTF_8);
		assertEquals(file, SharedPreferencesUtil.getString(app, "checkinfo", null));

		// The main screen checks once a day; the served version equals the app's, so no dialog.
		final int before = versionRequests();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> versionRequests() > before);
		// settle lets remaining background work run, so a second fetch or a late dialog would be
		// caught by the checks below.
		settle();
		assertEquals(before + 1, versionRequests());
		// The default true would come back if the check had not stored the flag; false shows the
		// day's check ran.
		assertFalse(SharedPreferencesUtil.getBoolean(app, "is_today_first_show", true));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewerVersionIsDownloadedAndAFileNotSignedAsTheAppIsDeleted() throws Exception {
		// The test's own data folder: stubs/data, with a version file naming a higher versionCode.
		Path data = Files.createTempDirectory("stubdata");
		for (File f : new File("stubs/data").listFiles()) {
			Files.copy(f.toPath(), data.resolve(f.getName()));
		}
		String file = new String(Files.readAllBytes(data.resolve("updateinfo.dat")), StandardCharsets.UTF_8);
		// replace matches this literal text only; the version in the copied file becomes 2 and
		// 2.0, which the dialog title shows.
		Files.write(data.resolve("updateinfo.dat"), file.replace("\"versionCode\":1,\"versionName\":\"1.0\"",
				"\"versionCode\":2,\"versionName\":\"2.0\"").getBytes(StandardCharsets.UTF_8));
		// Cleared in finally so later tests in the same JVM read the usual data folder again.
		System.setProperty("calendar.stub.data", data.toString());
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			MainActivity main = LaunchTest.launchToMain();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());

			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// isLoading, set as the download starts, ends only in onSuccess, after the whole file is
			// written; the check then deletes it.
			final String apk = "GET update.calendar-vendor.example/android/calendar.apk";
			// Waits for both the package request and the end of loading, so the file check below
			// runs after the download finished.
			waitFor(() -> StubServer.state.requests.contains(apk) && !BaseApplication.isLoading);
			assertTrue(StubServer.state.requests.contains(apk));
			assertFalse(BaseApplication.isLoading);
			// The downloaded package is not signed as the app is, so it has been deleted and no
			// installer screen was started.
			assertFalse(new File(Environment.getExternalStorageDirectory(), "calendar.apk").exists());
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			System.clearProperty("calendar.stub.data");
		}
	}
}
