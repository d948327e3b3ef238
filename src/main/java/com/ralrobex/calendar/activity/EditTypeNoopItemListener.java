/*
 * Action-sheet item listener whose click handler deliberately does nothing, whichever item index
 * is tapped.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.ActionSheet;

class EditTypeNoopItemListener implements ActionSheet.OnItemClickListener {
	final EditTypeActivity activity;

	EditTypeNoopItemListener(EditTypeActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onItemClick(int index) {
	}
}
