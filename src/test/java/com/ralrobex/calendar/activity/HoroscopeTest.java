/*
 * Checks the horoscope card on the main calendar tab and the detail screen it opens, using a sign
 * code stored in default preferences before launch. calendarTab gets the current tab's fragment
 * view and presses its today button to force a fresh load. idleUntil from CalendarFragmentTest
 * then waits for the card or the error toast. A known code leads to four period pages, each with
 * its own love text, while an unknown code shows the error and its card starts nothing.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.fragment.CalendarFragmentTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrobex.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

	/**
	 * Returns the view of whichever tab is current. The tests call it right after launchToMain and
	 * expect the calendar tab's card there.
	 */
	private static View calendarTab(MainActivity main) {
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		View tab = main.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
		// The "today" button reloads the cards; the launch's own load can race the guide's settings thread.
		tab.findViewById(R.id.tv_tab_left_other).performClick();
		return tab;
	}

	/** The chosen sign's card on the calendar tab opens its fortune for today, week, month and year. */
	@Test
	public void signCardOpensFourPeriods() throws Exception {
		// commit writes synchronously, so the code is stored before the launch reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("horoscopeCode", "leo").commit();
		MainActivity main = LaunchTest.launchToMain();
		final View tab = calendarTab(main);
		// Waits until the card shows the sign's name, then checks the lucky colour from the same
		// load.
		idleUntil(() -> "狮子座".equals(((TextView) tab.findViewById(R.id.text_starSignName)).getText().toString()));
		assertEquals("金色", ((TextView) tab.findViewById(R.id.text_luckyColor)).getText().toString());

		tab.findViewById(R.id.layout_starSign).performClick();
		// The card click passes the stored code on in the horoscopeCode extra.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("leo", intent.getStringExtra("horoscopeCode"));
		HoroscopeNewActivity activity = Robolectric.buildActivity(HoroscopeNewActivity.class, intent).setup().get();
		assertEquals("狮子座", ((TextView) activity.findViewById(R.id.horoscope_name)).getText().toString());
		int[] tabs = {R.id.text_today, R.id.text_week, R.id.text_month, R.id.text_year};
		final String[] love = {"狮子座今天感情平稳", "狮子座本周感情需要多沟通", "狮子座本月感情升温", "狮子座今年感情顺遂"};
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
			// finds the page behind tab i.
			final Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myPager + ":" + i);
			// The lambda needs a final copy of the loop index.
			final int n = i;
			// A page may not have its view yet, so the null check comes before the love text is
			// read.
			idleUntil(() -> page.getView() != null
					&& love[n].equals(((TextView) page.getView().findViewById(R.id.text_love)).getText().toString()));
		}
	}

	/** A sign the service doesn't know is reported, and its card opens nothing. */
	@Test
	public void unknownSignIsReportedAndOpensNothing() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("horoscopeCode", "nosuch").commit();
		MainActivity main = LaunchTest.launchToMain();
		View tab = calendarTab(main);
		String error = RuntimeEnvironment.getApplication().getString(R.string.error_for_horoscope_data);
		// Waits until a toast with the horoscope error text has been shown.
		idleUntil(() -> ShadowToast.showedToast(error));
		tab.findViewById(R.id.layout_starSign).performClick();
		// No recorded intent means the card click started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
