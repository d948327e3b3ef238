/*
 * Updates the girl calendar screen's today panel from messages posted to this handler, choosing
 * the status text and the suitable and avoid texts by the message's what code. Only the four
 * handled codes change any view.
 */
package com.ralrobex.calendar.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;

class GirlCalendarMessageHandler extends Handler {
	final GirlCalendarActivity activity;

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so the handler
	 * must be built on the UI thread for these view updates to run there.
	 */
	GirlCalendarMessageHandler(GirlCalendarActivity girl) {
		super();
		this.activity = girl;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes 1003, 1004 and 1005 each show the status view, hide the hint view, then set a
		// status text and its matching suitable/avoid resource pair; any other code leaves the
		// screen unchanged.
		switch (msg.what) {
		case 1003:
			activity.todayStatusView.setVisibility(View.VISIBLE);
			activity.todayHintView.setVisibility(View.GONE);
			activity.todayStatusView.setText(StringUtils.getString(R.string.girl_today_yuejin));
			activity.suitableText.setText(activity.getString(R.string.menses_during_yi));
			activity.avoidText.setText(activity.getString(R.string.menses_during_ji));
			break;
		case 1004:
			activity.todayStatusView.setVisibility(View.VISIBLE);
			activity.todayHintView.setVisibility(View.GONE);
			activity.todayStatusView.setText(StringUtils.getString(R.string.girl_today_anquan));
			activity.suitableText.setText(activity.getString(R.string.anquan_during_yi));
			activity.avoidText.setText(activity.getString(R.string.anquan_during_ji));
			break;
		case 1005:
			activity.todayStatusView.setVisibility(View.VISIBLE);
			activity.todayHintView.setVisibility(View.GONE);
			activity.todayStatusView.setText(StringUtils.getString(R.string.girl_today_pailuan));
			activity.suitableText.setText(activity.getString(R.string.pailuan_during_yi));
			activity.avoidText.setText(activity.getString(R.string.pailuan_during_ji));
			break;
		// 1006 has its own status text but reuses the suitable/avoid pair of 1005, and sets the
		// text before changing visibility.
		case 1006:
			activity.todayStatusView.setText(StringUtils.getString(R.string.girl_today_pailuan2));
			activity.todayStatusView.setVisibility(View.VISIBLE);
			activity.todayHintView.setVisibility(View.GONE);
			activity.suitableText.setText(activity.getString(R.string.pailuan_during_yi));
			activity.avoidText.setText(activity.getString(R.string.pailuan_during_ji));
			break;
		default:
			break;
		}
	}
}
