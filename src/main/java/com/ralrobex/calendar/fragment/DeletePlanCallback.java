/*
 * Handles the outcome of a plan-deletion request for a CalendarActivity. The cancel, timeout,
 * text, message and code handlers each dismiss the progress dialog and return false, and
 * handleError returns false without dismissing it. handleErrorData takes the reply data, treats a
 * matching JSON array as success, and always returns true.
 */
package com.ralrobex.calendar.fragment;

import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.ErrorHandler;
import com.ralrobex.calendar.util.StringUtils;

import org.json.JSONArray;

class DeletePlanCallback implements ErrorHandler {
	final CalendarActivity activity;

	DeletePlanCallback(CalendarActivity calendarFragment) {
		activity = calendarFragment;
	}

	@Override
	public boolean handleCancel() {

		activity.dismissProgress();
		return false;
	}

	@Override
	public boolean handleErrorText(String s) {

		activity.dismissProgress();
		return false;
	}

	@Override
	public boolean handleErrorMessage(int i, String s) {

		activity.dismissProgress();
		return false;
	}

	@Override
	public boolean handleErrorCode(int i) {

		activity.dismissProgress();
		return false;
	}

	@Override
	public boolean handleTimeout() {

		activity.dismissProgress();
		return false;
	}

	@Override
	public boolean handleErrorData(Object obj) {
		// Success needs a non-empty array with as many entries as activity.pendingEvents. Only
		// then are events rescanned, a refresh broadcast sent, a toast shown and the progress
		// dismissed; any other reply returns true with the progress still showing.
		if (obj != null && !"".equals(obj) && !obj.equals("[]")) {
			// Any non-null object other than "" or "[]" is cast here, so a value that is not a
			// JSONArray throws ClassCastException.
			JSONArray jsonarray = (JSONArray) obj;
			if (jsonarray != null && jsonarray.length() > 0 && activity.pendingEvents.size() == jsonarray.length()) {
				activity.scanEvents();
				activity.sendReflushBroadcast();
				Toast.makeText(activity.getActivity(), StringUtils.getString(R.string.delete_successed), Toast.LENGTH_SHORT).show();
				activity.dismissProgress();
			}
		}
		return true;
	}

	@Override
	public boolean handleError() {
		return false;
	}

}
