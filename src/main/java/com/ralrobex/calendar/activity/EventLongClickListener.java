/*
 * Long-press handler on the shared event list. Only when the team's rid is "1" does it store the
 * pressed event as selectedEvent and show an action sheet with delete and cancel items.
 * ConfirmDeleteListener later reads that stored selection.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.ActionSheet;

class EventLongClickListener implements AdapterView.OnItemLongClickListener {
	final ShareCalendarActivity activity;

	EventLongClickListener(ShareCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		if ("1".equals(activity.team.getRid())) {
			activity.selectedEvent = activity.events.get(position);
			new ActionSheet(activity.context).build().setCancelable(true).setCanceledOnTouchOutside(true)
					.addItem(StringUtils.getString(R.string.event_delete), null, new ConfirmDeleteListener(this))
					.addItem(StringUtils.getString(R.string.cancle), null, new CancelDialogListener(this)) // 取消
					.show();
		}
		// Returns true even when no menu is shown, so a long press never also fires the item
		// click.
		return true;
	}
}
