/*
 * Switches the repeat dialog to its third tab by highlighting header 2 and moving the view pager
 * to page 2.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class ThirdTabClickListener implements View.OnClickListener {
	final UserRepeatTimeDialog dialog;

	ThirdTabClickListener(UserRepeatTimeDialog userRepeatTimeDialog) {
		dialog=userRepeatTimeDialog;
	}
	@Override
	public void onClick(View v) {
	
			dialog.highlightTab(2);
			dialog.viewPager.setCurrentItem(2);
	
		
	}
}
