/*
 * On click, fills the search box with the current location's address and opens a distance dialog
 * whose callback stores that address in the notice.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

import com.ralrobex.calendar.widget.RemindLocationDialog;

class ReminderAddressClickListener implements View.OnClickListener {

    /**
     * Package-private so that ReminderAddressCallback can reach the activity through this
     * listener.
     */
    final LocationReminderActivity activity;

    ReminderAddressClickListener(LocationReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a located position the click does nothing.
        if (activity.currentLocation != null) {
            String addString = activity.currentLocation.getDistrict() + activity.currentLocation.getStreet() + activity.currentLocation.getStreetNum();
            activity.searchEdit.setText(addString);
            // The cursor goes to the end of the inserted address.
            activity.searchEdit.setSelection(addString.length());
            final RemindLocationDialog remindLocationDialog = new RemindLocationDialog(activity);
            remindLocationDialog.create()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setCallback(new ReminderAddressCallback(this, remindLocationDialog))
                    .show();
        }
    }
}
