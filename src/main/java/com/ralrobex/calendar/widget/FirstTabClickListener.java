/*
 * Switches the repeat dialog to its first tab: highlightTab(0) marks the header, then the view
 * pager moves to page 0.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
	final UserRepeatTimeDialog dialog;

	FirstTabClickListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog = userRepeatTimeDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.highlightTab(0);
		dialog.viewPager.setCurrentItem(0);
	}
}
