/*
 * Switches the repeat dialog to its second tab by highlighting header 1 and moving the view pager
 * to page 1.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
	final UserRepeatTimeDialog dialog;

	SecondTabClickListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}
	@Override
	public void onClick(View v) {
		dialog.highlightTab(1);
		dialog.viewPager.setCurrentItem(1);
	}
}
