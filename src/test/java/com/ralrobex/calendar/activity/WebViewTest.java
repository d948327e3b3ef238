/*
 * Checks that three settings rows each open the web screen with the matching API page and title,
 * then that the page's progress bar hides at full progress and the back button finishes the
 * screen.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrobex.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	@Test
	public void settingsRowsOpenTheirContentPages() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The three arrays are parallel: index i pairs a row id with its page suffix and expected
		// title.
		int[] rows = {R.id.start_day_title2, R.id.start_day_title3, R.id.start_day_title4};
		String[] pages = {"content/protocol", "content/question", "content/about"};
		int[] titles = {R.string.user_agreement, R.string.common_problem, R.string.about_us};
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(setting).getNextStartedActivity();
			WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
			WebView web = (WebView) page.findViewById(R.id.webview);
			assertEquals("http://api.calendar.example/api.php?s=" + pages[i], shadowOf(web).getLastLoadedUrl());
			assertEquals(page.getString(titles[i]), ((TextView) page.findViewById(R.id.title)).getText().toString());
		}

		// Builds the web screen from a hand-made intent carrying url and title extras, with no
		// settings row involved.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent()
				.putExtra("url", "http://api.calendar.example/api.php?s=content/about").putExtra("title", "x")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		View bar = page.findViewById(R.id.progress);
		// Calls the chrome client's progress callback directly: 40 leaves the bar visible, 100
		// hides it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
		page.findViewById(R.id.back_image).performClick();
		assertEquals(true, page.isFinishing());
	}
}
