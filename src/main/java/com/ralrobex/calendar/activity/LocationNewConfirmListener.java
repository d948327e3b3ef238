/*
 * Handles the confirm button of the new location screen; every click finishes the activity.
 */
package com.ralrobex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class LocationNewConfirmListener implements View.OnClickListener {

    private final LocationNewActivity activity;

    LocationNewConfirmListener(LocationNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When the trimmed input is blank, the keyboard is hidden and the untrimmed text is
        // returned as the "location" extra with RESULT_OK before finishing.
        if (activity.searchInput.getText().toString().trim().length() <= 0) {
            activity.hideSoftInput();
            Intent intent = new Intent();
            intent.putExtra("location", activity.searchInput.getText().toString());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        activity.finish();
    }
}
