/*
 * Marks the third row (type 2) as chosen on the owning dialog and repaints every row's highlight.
 */
package com.ralrobex.calendar.widget;

import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {
	final RemindTimeDialog owner;

	ThirdOptionClickListener(RemindTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.type = 2;
		owner.updateOptionColors(2);
	}
}
