/*
 * Resets the share-event edit activity's window alpha to 1.0 when a popup window it listens to
 * closes.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class EditShareRiliDismissListener implements PopupWindow.OnDismissListener {
	final EditShareRiliActivity activity;

	EditShareRiliDismissListener(EditShareRiliActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onDismiss() {
		activity.setWindowAlpha(1.0F);
	}
}
