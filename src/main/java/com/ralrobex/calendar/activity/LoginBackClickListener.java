/*
 * Click handler for the login screen's back control, which forwards to the activity's normal
 * back-press handling.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class LoginBackClickListener implements View.OnClickListener {
	final LoginActivity loginActivity;

	LoginBackClickListener(LoginActivity activity) {
		this.loginActivity = activity;
	}

	@Override
	public void onClick(View v) {
		loginActivity.onBackPressed();
	}
}
