/*
 * Marks the second row (type 1) as chosen on the owning dialog and repaints every row's highlight.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
	final RemindTimeDialog owner;

	SecondOptionClickListener(RemindTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.type = 1;
		owner.updateOptionColors(1);
	}
}
