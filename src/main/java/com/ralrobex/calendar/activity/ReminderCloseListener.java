/*
 * Closes the location reminder screen by finishing the activity on click, without setting a
 * result.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class ReminderCloseListener implements View.OnClickListener {

    private final LocationReminderActivity activity;

    ReminderCloseListener(LocationReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
