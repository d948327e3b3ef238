/*
 * Picks a search result for the location reminder: the result becomes selectedLocation, its
 * district fills the search box, and a distance dialog opens to complete the notice.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.model.Location;
import com.ralrobex.calendar.widget.RemindLocationDialog;

class ReminderLocationItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Package-private so that ReminderLocationDialogCallback can reach the activity.
     */
    final LocationReminderActivity activity;

    ReminderLocationItemClickListener(LocationReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With an empty list, a tap does nothing.
        if (activity.locations.size() > 0) {
            activity.selectedLocation = activity.locations.get(position);
            activity.searchEdit.setText(activity.selectedLocation.getDistrict());
            // The cursor is placed after the district text.
            activity.searchEdit.setSelection(activity.selectedLocation.getDistrict().length());
            final RemindLocationDialog remindLocationDialog = new RemindLocationDialog(activity);
            remindLocationDialog.create()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setCallback(new ReminderLocationDialogCallback(this, remindLocationDialog))
                    .show();
        }
    }
}
