/*
 * Walks through the app's first start as a user would and checks the main screen's tabs.
 * launchToMain, which other tests also use, starts StubServer and builds the launcher activity. It
 * then waits for the guide pages to open, goes to the last page, taps through to MainActivity and
 * returns it after idling. waitForStarted polls until an activity start has been recorded and
 * returns its intent.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.fragment.CalendarFragment;
import com.ralrobex.calendar.fragment.DingYueActivity;
import com.ralrobex.calendar.fragment.PersonFragment;
import com.ralrobex.calendar.fragment.PlanListFragment;
import com.ralrobex.calendar.fragment.ShareCalendarFragment;
import com.ralrobex.calendar.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Idles the main looper until the activity (or the app) has started another one, at most 30 s. */
	static Intent waitForStarted(Activity from) throws InterruptedException {
		// With a null activity the application's record is read instead, for starts made from the
		// application context.
		Application app = RuntimeEnvironment.getApplication();
		// 300 rounds with a 100 ms sleep bound the wait near 30 s. Each round first runs pending
		// main-looper work so delayed starts can fire.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		// Nothing was started within the bound.
		throw new AssertionError("no activity started");
	}

	/** A first start as a user goes through it: splash, the guide pages, then the main screen. */
	public static MainActivity launchToMain() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The package's launch intent must point at GuideActivity, the splash.
		assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
		GuideActivity splash = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();

		Intent guide = waitForStarted(splash);
		assertEquals(GuidePagerActivity.class.getName(), guide.getComponent().getClassName());
		GuidePagerActivity pager = Robolectric.buildActivity(GuidePagerActivity.class, guide).setup().get();
		ViewPager pages = (ViewPager) pager.findViewById(R.id.guidePager);
		// Jumps to the last guide page and idles before the go-experience tap, so the page change
		// is handled first.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.image_go_experience).performClick();

		// The go-experience tap starts MainActivity at once, so no polling is needed here.
		Intent main = shadowOf(pager).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Idles again so work posted during MainActivity's setup has run before callers use it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void launcherLeadsToMainWithFiveTabs() throws Exception {
		MainActivity main = launchToMain();
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		// Expected fragment class per tab, in tab order; each is matched with isInstance against
		// the fragment found for the current tab.
		Class<?>[] expected = {CalendarFragment.class, PlanListFragment.class, ShareCalendarFragment.class,
				DingYueActivity.class, PersonFragment.class};
		assertEquals(expected.length, tabHost.getTabWidget().getTabCount());
		for (int i = 0; i < expected.length; i++) {
			tabHost.getTabWidget().getChildTabViewAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Fragments are tagged with their tab's tag, so the current tag finds the one on
			// screen.
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
			assertNotNull(shown);
			assertTrue(expected[i].isInstance(shown));
			assertTrue(shown.isVisible());
		}
	}
}
