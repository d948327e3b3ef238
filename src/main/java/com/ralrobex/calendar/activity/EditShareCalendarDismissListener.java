/*
 * Restores the edit-share-calendar activity's window to full opacity (alpha 1.0) when the popup
 * window it is attached to is dismissed.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class EditShareCalendarDismissListener implements PopupWindow.OnDismissListener {
	final EditShareCalendarActivity activity;

	EditShareCalendarDismissListener(EditShareCalendarActivity edit) {
		this.activity = edit;
	}

	@Override
	public void onDismiss() {
		activity.setWindowAlpha(1.0F);
	}
}
