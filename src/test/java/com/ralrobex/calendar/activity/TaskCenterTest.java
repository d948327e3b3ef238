/*
 * Drives the task-centre screen against the stub server and checks how the server's task states
 * are split into the complete and not-complete lists and written to the task table. Each test
 * seeds the server first, then builds the activity, then waits for the asynchronous load, so the
 * seeding has to come before setup.
 */
package com.ralrobex.calendar.activity;

import static com.ralrobex.calendar.activity.MasterRewardTest.post;
import static com.ralrobex.calendar.activity.PointTaskTest.login;
import static com.ralrobex.calendar.activity.PointTaskTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.ralrobex.calendar.db.TaskDao;
import com.ralrobex.calendar.model.TaskInfo;
import com.ralrobex.calendar.stub.PointsEndpoints;
import com.ralrobex.calendar.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

	@Test
	public void taskCenterStoresTheServersTaskStates() throws Exception {
		String uid = login();
		// Marks task id "1" as claimed for this user in the endpoint's map; the fetch starts
		// during setup, so this must run before the activity is built.
		PointsEndpoints.claimed.put(uid, new HashSet<String>(Arrays.asList("1")));
		final TaskCenterActivity center = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
		// The lists fill asynchronously, so asserting straight after setup could see them empty;
		// waitFor polls until the claimed task arrives.
		waitFor(() -> center.completeTasks.size() == 1);
		assertEquals(1, center.completeTasks.size());
		assertEquals("首次注册登录", center.completeTasks.get(0).getTask_name());
		assertEquals(6, center.notCompleteTasks.size());
		TaskDao dao = TaskDao.getInstance(center);
		// Seven rows, one complete plus six not complete, matching the two list sizes above.
		assertEquals(7, dao.countAll());
		for (TaskInfo info : dao.queryByStatus("1")) {
			assertEquals(uid, info.getUid());
		}
	}

	@Test
	public void createdShareCalendarCountsInTheTasks() throws Exception {
		String uid = login();
		post("/share/team/add", "uid=" + uid + "&name=team");
		final TaskCenterActivity center = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
		waitFor(() -> center.completeTasks.size() == 1);
		assertEquals("首次创建共享日历", center.completeTasks.get(0).getTask_name());
		String progress = null;
		for (TaskInfo info : center.notCompleteTasks) {
			if ("创建共享日历".equals(info.getTask_name())) {
				progress = info.getC_num() + "/" + info.getTotal();
			}
		}
		// Built as c_num + "/" + total, so one created calendar out of four reads "1/4"; it stays
		// null if no task has that name.
		assertEquals("1/4", progress);
	}

	@Test
	public void withoutLoginTheDefaultTasksShow() throws Exception {
		StubServer.start();
		// A fresh install: the task table is empty (the DAO is a process-wide singleton).
		TaskDao.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
		TaskCenterActivity center = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
		assertEquals(0, center.completeTasks.size());
		assertEquals(7, center.notCompleteTasks.size());
		assertEquals("首次注册登录", center.notCompleteTasks.get(0).getTask_name());
	}
}
