/*
 * Sets the dialog's first-page flag on click and redraws the layout only when the flag was clear.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class EnableClickListener implements View.OnClickListener {

	final RemindTimePickerDialog dialog;

	EnableClickListener(RemindTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (!dialog.firstPageSelected) {
			dialog.firstPageSelected = true;
			dialog.updateLayout();
		}
	}
}
