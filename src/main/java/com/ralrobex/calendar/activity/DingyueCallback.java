/*
 * HTTP callback for a subscription fetch that sets the main activity's static shareEnabled flag in
 * onStart and clears it in onFinish. If Dingyue.JSON2DingYue accepts the response body and returns
 * true, the callback refreshes the calendar and plan lists and then reloads the calendar
 * fragment's data.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.fragment.CalendarFragment;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.model.Dingyue;
import com.ralrobex.calendar.util.CalenderInfoUtils;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

import org.apache.http.Header;

final class DingyueCallback extends AsyncHttpHelper.TextResponseCallback {
	DingyueCallback(Context ctx) { super(ctx); }

	@Override
	public void onStart() {
		super.onStart();
		MainActivity.shareEnabled = true;
		LogUtil.i("getDingyue", "onStart...");
	}

	@Override
	public void onFinish() {
		super.onFinish();
		MainActivity.shareEnabled = false;
		LogUtil.i("getDingyue", "onFinish...");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		if (Dingyue.JSON2DingYue(new String(responseBody))) {
			// The fragment is found by the localized calendar string used as its tag, and the cast
			// requires that the tag names a CalendarFragment.
			CalenderInfoUtils.refreshCalnedarAndPlanList();
			((CalendarFragment) MainActivity.fragmentManager.findFragmentByTag(StringUtils.getString(R.string.calendar))).refreshData();
		}
	}

	@Override
	public void okCallBack(String response) throws Exception {}
}
