/*
 * Asks the location reminder activity to start locating, calling startLocation whenever the
 * attached view is clicked.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class ReminderLocationClickListener implements View.OnClickListener {

    private final LocationReminderActivity activity;

    ReminderLocationClickListener(LocationReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startLocation();
    }
}
