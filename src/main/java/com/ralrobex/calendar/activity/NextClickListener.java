/*
 * "Next" button handler on the SMS verification screen. It reads and validates the phone and SMS
 * code; when isSamePhone() is false it calls requestSmsCode(1) instead of continuing. Otherwise
 * type 0 refuses an already registered number and calls checkPhone(true) for any other number.
 * Type 1 refuses an unregistered number and calls verifySms(true) for any other number. Each
 * refusal shows a toast and dismisses the progress dialog, and other type values do nothing.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.help.MobileRegistrationChecker;

class NextClickListener implements View.OnClickListener {
	final SmsVerifyActivity activity;

	NextClickListener(SmsVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.readSmsCode();
		activity.readPhone();
		if (activity.validatePhone() && activity.validateSmsCode()) {
			if (!activity.isSamePhone()) {
				activity.requestSmsCode(1);
			} else {
				if (activity.type == 0) {
					if (activity.accountStatus == MobileRegistrationChecker.RegisterStatus.REGISTERED) {
						CustomToast.showMessage(activity, activity.getString(R.string.phonenum_has), 0);
						activity.progressDialog.dismiss();
					} else {
						activity.checkPhone(true);
					}
				} else if (activity.type == 1) {
					if (activity.accountStatus == MobileRegistrationChecker.RegisterStatus.UNREGISTER) {
						CustomToast.showMessage(activity, activity.getString(R.string.phonenum_has_not), 0);
						activity.progressDialog.dismiss();
					} else {
						activity.verifySms(true);
					}
				}
			}
		}
	}

}
