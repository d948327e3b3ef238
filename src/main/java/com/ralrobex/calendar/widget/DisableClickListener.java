/*
 * Clears the dialog's first-page flag on click and redraws the layout only when the flag was set.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class DisableClickListener implements View.OnClickListener {

	final RemindTimePickerDialog dialog;

	DisableClickListener(RemindTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.firstPageSelected) {
			dialog.firstPageSelected = false;
			dialog.updateLayout();
		}
	}
}
