/*
 * Sign-in callback whose completion method does nothing; it only holds a reference to the main
 * activity.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.manager.DailySignIn;

class EmptyCompleteListener implements DailySignIn.SignInCallback {
	final MainActivity mainActivity;

	EmptyCompleteListener(MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public void onSignInFinished() { }
}
