/*
 * Follows the weather screens: the weather screen opens the city grid, the grid opens a search
 * screen, the picked city comes back as a result and is stored in the weather database with its
 * fetched weather, and returning to the weather screen shows that city's page. Results are handed
 * between activities with receiveResult, and idleUntil runs the main looper until asynchronous
 * loads land.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.fragment.CalendarFragmentTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.WeatherDBManager;
import com.ralrobex.calendar.model.City;
import com.ralrobex.calendar.stub.StubServer;
import com.ralrobex.calendar.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class WeatherCityTest {

	private static void tap(AdapterView<?> list, int position) {
		// performItemClick needs a row view, so the adapter builds one for the position, which is
		// also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** From the weather screen: the located city is saved, Shanghai is found in CITY.db and added, and its weather is shown. */
	@Test
	public void addCityFromSearchAndShowItsWeather() throws Exception {
		StubServer.start();
		// Beijing is stored as the located city before the screen opens, so it is already saved
		// when the grid loads with two items.
		SharedPreferencesUtil.setLocateCityCode("101010100");
		SharedPreferencesUtil.setLocateCityName("北京");
		DetaiWeatherActivity weather = Robolectric.buildActivity(DetaiWeatherActivity.class).setup().get();
		weather.findViewById(R.id.tv_right).performClick();
		Intent addIntent = shadowOf(weather).getNextStartedActivity();
		final CityAddActivity add = Robolectric.buildActivity(CityAddActivity.class, addIntent).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.cityGridView);
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

		tap(grid, 1);
		Intent searchIntent = shadowOf(add).getNextStartedActivity();
		CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class, searchIntent).setup().get();
		EditText key = (EditText) search.findViewById(R.id.edit_search);
		ListView results = (ListView) search.findViewById(R.id.lv_search);
		key.setText("beijing");
		tap(results, 0);
		// "beijing" matches the saved city; picking it shows a toast and keeps the search open
		// instead of returning it again.
		assertEquals("该城市已添加", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		key.setText("shanghai");
		// The list filters as the text changes, with no submit; "shanghai" matches one city, code
		// 101020100.
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("101020100", ((City) results.getAdapter().getItem(0)).getCode());
		tap(results, 0);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

		shadowOf(add).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		idleUntil(() -> grid.getAdapter().getCount() == 3);
		Cursor rows = new WeatherDBManager(RuntimeEnvironment.getApplication()).queryAll();
		// Two rows, located Beijing and added Shanghai; Shanghai is stored with locate_city "0"
		// and the day temperature 13 from its fetched weather.
		assertEquals(2, rows.getCount());
		rows.moveToPosition(1);
		assertEquals("上海", rows.getString(rows.getColumnIndex("city")));
		assertEquals("13", rows.getString(rows.getColumnIndex("temp_day")));
		assertEquals("0", rows.getString(rows.getColumnIndex("locate_city")));
		rows.close();

		tap(grid, 1);
		// Tapping the added city, now at position 1, ends the grid with result code 100, which the
		// weather screen receives to show that city.
		assertEquals(100, shadowOf(add).getResultCode());
		shadowOf(weather).receiveResult(addIntent, 100, shadowOf(add).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海", ((TextView) weather.findViewById(R.id.tv_nowcity)).getText().toString());
		// View-pager fragments are tagged "android:switcher:" + pager id + ":" + position, so this
		// finds page 1.
		final Fragment page = weather.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":1");
		idleUntil(() -> page.getView() != null
				&& "13°".equals(((TextView) page.getView().findViewById(R.id.tv_temperature)).getText().toString()));
		// Shanghai's air quality, rain and indexes from weather.json; dressing is not the sunshine index
		assertEquals("2 | 良", text(page, R.id.tv_air_condition));
		assertEquals("20%", text(page, R.id.tv_rain));
		assertEquals("较冷", text(page, R.id.tv_dressing_index));
		assertEquals("建议着厚外套加毛衣等服装", text(page, R.id.tv_dressing_advice));
		assertEquals("不宜", text(page, R.id.tv_suncure));
	}

	private static String text(Fragment page, int id) {
		return ((TextView) page.getView().findViewById(id)).getText().toString();
	}
}
