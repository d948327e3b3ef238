/*
 * Click handler that passes the click to CityAddActivity's onBackPressed, so the view acts like
 * the system back key.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CityAddActivity activity;

    BackClickListener(CityAddActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
