/*
 * Reports the row position fixed at construction to the item listener, then dismisses the owning
 * sheet, so the listener runs while the dialog is still showing.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final ActionSheet owner;
	final ActionSheet.OnItemClickListener listener;
	final int position;

	ItemClickListener(ActionSheet owner, ActionSheet.OnItemClickListener listener,
			int position) {
		this.owner = owner;
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		listener.onItemClick(position);
		owner.dialog.dismiss();
	}
}
