/*
 * Handles messages for the plan editor. Only what 1004 is acted on: it applies the plan changes,
 * refreshes the calendar and plan lists, hides progress and closes the screen, in that order.
 */
package com.ralrobex.calendar.activity;

import android.os.Handler;
import android.os.Message;

import com.ralrobex.calendar.util.CalenderInfoUtils;

class PlanUpdateHandler extends Handler {

	final EditPlanActivity activity;

	PlanUpdateHandler(EditPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1004:
			activity.applyPlanChanges();
			CalenderInfoUtils.refreshCalnedarAndPlanList();
			activity.dismissProgress();
			activity.finish();
			break;
		default:
			break;
		}
	}

}
