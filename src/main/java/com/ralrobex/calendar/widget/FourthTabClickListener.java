package com.ralrobex.calendar.widget;

import android.view.View;

/**
 * Switches the repeat dialog to its fourth tab by highlighting header 3 and moving the view pager
 * to page 3.
 */
class FourthTabClickListener implements View.OnClickListener {
	final UserRepeatTimeDialog dialog;

	FourthTabClickListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}
	@Override
	public void onClick(View v) {
	
			dialog.highlightTab(3);
			dialog.viewPager.setCurrentItem(3);
	
		
	}
}
