/*
 * Action-sheet handler for the cancel item of the event long-press menu; it performs no action
 * when tapped.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.ActionSheet;

class CancelDialogListener implements ActionSheet.OnItemClickListener {
	final EventLongClickListener owner;

	CancelDialogListener(EventLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(int which) {
	}
}
