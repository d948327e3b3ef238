/*
 * Click handler that has the activity refresh its display and then dismisses its date popup, so
 * the refresh runs while the popup is still showing.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class AddShareDismissClickListener implements View.OnClickListener {
    final AddShareRiliActivity activity;

    AddShareDismissClickListener(AddShareRiliActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshDisplay();
        activity.datePopup.dismiss();
    }
}
