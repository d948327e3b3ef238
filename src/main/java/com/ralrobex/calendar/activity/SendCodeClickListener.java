/*
 * Send-code button handler: it reads the phone field and, when the number validates, requests an
 * SMS code with type 0; an invalid number does nothing here.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class SendCodeClickListener implements View.OnClickListener {
	final SmsVerifyActivity activity;

	SendCodeClickListener(SmsVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.readPhone();
		if (activity.validatePhone()) {
			activity.requestSmsCode(0);
		}
	}

}
