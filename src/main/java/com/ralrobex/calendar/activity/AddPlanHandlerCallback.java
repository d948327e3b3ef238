/*
 * Handler callback for AddPlanActivity: message 1005 refreshes the calendar and plan lists, hides
 * the progress dialog and closes the activity; other messages are ignored.
 */
package com.ralrobex.calendar.activity;

import android.os.Handler;
import android.os.Message;

import com.ralrobex.calendar.util.CalenderInfoUtils;

class AddPlanHandlerCallback implements Handler.Callback {
	final AddPlanActivity activity;

	AddPlanHandlerCallback(AddPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message arg0) {
		switch (arg0.what) {
		case 1005:
			CalenderInfoUtils.refreshCalnedarAndPlanList();
			activity.dismissProgress();
			activity.finish();
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
}
