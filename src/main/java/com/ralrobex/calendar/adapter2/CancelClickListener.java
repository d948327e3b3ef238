/*
 * Dismisses the given PersonPopupWindow when clicked; PersonPopupWindow attaches it to its cancel
 * button.
 */
package com.ralrobex.calendar.adapter2;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final PersonPopupWindow popup;
	
	CancelClickListener(PersonPopupWindow popup) {
		super();
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();	
	}

}
