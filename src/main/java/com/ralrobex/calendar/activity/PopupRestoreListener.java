/*
 * On popup dismissal, sets the share-calendar screen's window alpha back to 1.0f, the undimmed
 * value.
 */
package com.ralrobex.calendar.activity;

import android.widget.PopupWindow;

class PopupRestoreListener implements PopupWindow.OnDismissListener {

	final DetailShareCalendarActivity activity;

	PopupRestoreListener(DetailShareCalendarActivity activity) {
		this.activity = activity;
	}

	public void onDismiss() {
		activity.setWindowAlpha(1.0f);
	}

}
