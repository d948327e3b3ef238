/*
 * Inserts two plans into the database, types part of one title into SearchActivity, and polls
 * until the activity's results fill, expecting only the matching plan. The shared
 * PlanListFragment.allPlans list is cleared first, so the test starts from an empty shared list.
 */
package com.ralrobex.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.db.CalendarDao;
import com.ralrobex.calendar.fragment.PlanListFragment;
import com.ralrobex.calendar.model.CalendarInfo;
import com.ralrobex.calendar.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Maps plans to their titles so one assertion can compare the whole list as a single string,
	 * such as [牙科复查].
	 */
	private static List<String> titles(List<CalendarInfo> list) {
		List<String> titles = new ArrayList<String>();
		for (CalendarInfo info : list) {
			titles.add(info.getTitle());
		}
		return titles;
	}

	@Test
	public void searchFindsPlansByTitleInTheDatabase() throws Exception {
		PlanListFragment.allPlans.clear();
		CalendarDao dao = CalendarDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insertCalendar(DetailPlanTest.plan("", "牙科复查", DateUtil.getNowDate()));
		dao.insertCalendar(DetailPlanTest.plan("", "买菜", DateUtil.getNowDate()));
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_search)).setText("牙科");
		// Polls at most 300 times, 100 ms apart (about 30 seconds), and stops as soon as results
		// is non-empty. Idling the main looper each round lets posted results be delivered.
		for (int i = 0; i < 300 && activity.results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals("[牙科复查]", titles(activity.results).toString());
	}
}
