/*
 * Closes the location screen by finishing the activity when the attached view is clicked.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class LocationCloseListener implements View.OnClickListener {

    private final LocationActivity activity;

    LocationCloseListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
