/*
 * Closes the history list screen by finishing the activity when the view it is attached to is
 * clicked.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class HistoryCloseListener implements View.OnClickListener {

    private final HistoryListActivity activity;

    HistoryCloseListener(HistoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
