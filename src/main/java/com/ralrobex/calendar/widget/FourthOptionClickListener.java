/*
 * Marks the fourth row (type 3) as chosen on the owning dialog and repaints every row's highlight.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class FourthOptionClickListener implements View.OnClickListener {
	final RemindTimeDialog owner;

	FourthOptionClickListener(RemindTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.type = 3;
		owner.updateOptionColors(3);
	}
}
