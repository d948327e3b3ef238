/*
 * Dismisses the owning PersonPopupWindow when a touch is released above the top edge of its
 * pop_layout panel, and consumes every touch on the content view.
 */
package com.ralrobex.calendar.adapter2;

import android.view.MotionEvent;
import android.view.View;

import com.ralrobex.calendar.R;

class OutsideTouchListener implements View.OnTouchListener {

	final PersonPopupWindow popup;
	
	
	OutsideTouchListener(PersonPopupWindow popup) {
		super();
		this.popup = popup;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both values are in contentView coordinates: with the panel's top at 800 px, a release at
		// y 300 dismisses and one at 900 does not.
		int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < height) {
				popup.dismiss();
			}
		}
		return true;
	}

}
