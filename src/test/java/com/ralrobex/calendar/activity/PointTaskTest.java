package com.ralrobex.calendar.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.ApkUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Helpers the job tests share. PointTaskActivity itself is started by nothing in the built version
 * (README), so it has no test.
 */
public class PointTaskTest {

	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Idles the main looper for about half a second. */
	public static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static String login() throws Exception {
		StubServer.start();
		String uid = "p" + System.nanoTime();
		// An installed app that has run this version before: MainActivity logs out on a version change.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("user.uid", uid)
				.putString("lastVersionName", ApkUtils.getVersionName(RuntimeEnvironment.getApplication())).commit();
		return uid;
	}
}
