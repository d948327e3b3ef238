/*
 * Click handler that runs the SMS verification screen's back-press behavior, as if the system back
 * key were pressed.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class BackClickListener3 implements View.OnClickListener {
	final SmsVerifyActivity activity;

	BackClickListener3(SmsVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
