/*
 * Marks the first row (type 0) as chosen on the owning dialog and repaints every row's highlight.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class FirstOptionClickListener implements View.OnClickListener {
	final RemindTimeDialog owner;

	FirstOptionClickListener(RemindTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.type = 0;
		owner.updateOptionColors(0);
	}
}
