/*
 * Returns the tapped location's name to the caller as the "location" extra with RESULT_OK, hiding
 * the keyboard first and then finishing.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.model.Location;

class LocationNewItemClickListener implements AdapterView.OnItemClickListener {

    private final LocationNewActivity activity;

    LocationNewItemClickListener(LocationNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hideSoftInput();
        Intent intent = new Intent();
        // position indexes locations directly, so the rows must be in the order the adapter
        // received.
        intent.putExtra("location", activity.locations.get(position).getName());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

    }
}
