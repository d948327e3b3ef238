/*
 * Close-button handler for DetailHistoryActivity: any click finishes the activity without setting
 * a result.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class DetailHistoryCloseClickListener implements View.OnClickListener {
    final DetailHistoryActivity activity;

    DetailHistoryCloseClickListener(DetailHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
