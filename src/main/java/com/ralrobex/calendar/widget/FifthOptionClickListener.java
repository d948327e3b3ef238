/*
 * Selects the fifth row as type 4, clears the other four rows' highlights, then fires the owner's
 * confirm callback.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class FifthOptionClickListener implements View.OnClickListener {
	final RemindTimeDialog owner;

	FifthOptionClickListener(RemindTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.type = 4;
		owner.updateOptionColors(4);
		owner.confirmCallback.onConfirm();
	}
}
