/*
 * Login button handler that first reads the typed inputs into the activity and then requests a
 * timestamp only if validation passes.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {
	final LoginActivity loginActivity;

	LoginButtonClickListener(LoginActivity activity) {
		this.loginActivity = activity;
	}

	@Override
	public void onClick(View v) {
		loginActivity.readInputs();

		// 校验输入字段
		if (loginActivity.validateInput()) {
			loginActivity.requestTimestamp();
		}
	}
}
