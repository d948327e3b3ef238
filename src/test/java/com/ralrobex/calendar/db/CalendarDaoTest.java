/*
 * Exercises the calendar table through the singleton data-access object in a Robolectric
 * application. A helper builds an all-day plan, and the tests insert it, query it by month range
 * and by day map, mark it deleted and clear it.
 */
package com.ralrobex.calendar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.ralrobex.calendar.model.CalendarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarDaoTest {

    /**
     * Every field is fixed for account u1 except title and date, and start and end date are the
     * same day, so a plan falls in exactly one month.
     */
    private CalendarInfo plan(String title, String date) {
        CalendarInfo info = new CalendarInfo();
        info.setAccount("u1");
        info.setTitle(title);
        info.setAll_day("1");
        info.setStart_date(date);
        info.setEnd_date(date);
        info.setStart_time("09:00");
        info.setEnd_time("10:00");
        info.setRemind("3");
        info.setIs_repeat("0");
        return info;
    }

    @Test
    public void insertedPlanShowsInItsMonthOnly() {
        CalendarDao dao = CalendarDao.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(dao.insertCalendar(plan("开会", "2024/03/05")) > 0);
        assertEquals(1, dao.queryUserMonthEvents("2024/03/01", "2024/03/31", "u1").size());
        assertEquals(0, dao.queryUserMonthEvents("2024/04/01", "2024/04/30", "u1").size());
        // queryDatesWithEvents takes year and month apart and returns a map keyed by full date;
        // the day that holds the plan maps to "1".
        assertEquals("1", dao.queryDatesWithEvents("2024", "03", "u1").get("2024/03/05"));
    }

    @Test
    public void markedDeletedLeavesQueriesUntilCleared() {
        CalendarDao dao = CalendarDao.getInstance(RuntimeEnvironment.getApplication());
        int id = (int) dao.insertCalendar(plan("看牙", "2024/05/06"));
        // The marked row drops out of month queries but stays in queryDeleted until clearDeleted
        // removes it, after which getEventById returns null.
        assertEquals(1, dao.markDeleted(id, "1"));
        assertEquals(0, dao.queryUserMonthEvents("2024/05/01", "2024/05/31", "u1").size());
        assertEquals(1, dao.queryDeleted().size());
        assertEquals(1, dao.clearDeleted());
        assertEquals(null, dao.getEventById(id));
    }
}
