/*
 * When its popup is dismissed, calls setWindowAlpha(1.0f), undoing the 0.8f set before the share
 * popup is shown.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final DetailShareCalendarActivity activity;

	PopupDismissListener(DetailShareCalendarActivity activity) {
		this.activity = activity;
	}

	public void onDismiss() {
		activity.setWindowAlpha(1.0f);
	}

}
