package com.ralrobex.calendar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrobex.calendar.help.ResultCallback;
import com.ralrobex.calendar.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimestampModelTest {

	private int code;
	private Object data;
	private boolean done;

	@Test
	public void getTimestampReturnsServerTime() throws Exception {
		StubServer.start();
		long before = System.currentTimeMillis() / 1000L;
		new TimestampModel().getTimestamp(RuntimeEnvironment.getApplication(), new ResultCallback() {
			@Override
			public void onResult(int c, String message) {
				code = c;
				done = true;
			}

			@Override
			public void onResultWithData(int c, String message, Object d) {
				code = c;
				data = d;
				done = true;
			}
		});
		for (int i = 0; i < 200 && !done; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(200, code);
		long time = (Long) data;
		assertTrue(time >= before && time <= System.currentTimeMillis() / 1000L);
	}
}
