/*
 * Handler for the delete item in the event long-press menu. It shows a deleting progress message,
 * then starts the activity's delete controller with the current team and the event that the long
 * press stored as selectedEvent.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ActionSheet;

class ConfirmDeleteListener implements ActionSheet.OnItemClickListener {
	final EventLongClickListener owner;

	ConfirmDeleteListener(EventLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(int which) {
		owner.activity.showProgress(StringUtils.getString(R.string.loading_delete_share_event));
		owner.activity.deleteController.start(owner.activity.team, owner.activity.selectedEvent);
	}
}
