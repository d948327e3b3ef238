/*
 * Opens DetailShareRiliActivity for the tapped shared event. It passes the event from the
 * activity's events list as "eventInfo" and the current team as "team", both as serializable
 * extras. The click position indexes events directly, so the adapter must show exactly that list
 * in the same order.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class EventItemClickListener implements AdapterView.OnItemClickListener {
	final ShareCalendarActivity activity;

	EventItemClickListener(ShareCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent detailIntent = new Intent(activity, DetailShareRiliActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("eventInfo", activity.events.get(position));
		bundle.putSerializable("team", activity.team);
		detailIntent.putExtras(bundle);
		activity.startActivity(detailIntent);
	}
}
