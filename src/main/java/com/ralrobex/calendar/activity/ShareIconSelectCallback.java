/*
 * Stores the RemindTimeDialog's selected type as the activity's remindIndex, then calls
 * updateRemindText so the displayed text follows the new index.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

class ShareIconSelectCallback implements Callback {
    final AddShareRiliActivity activity;
    final RemindTimeDialog dialog;

    ShareIconSelectCallback(AddShareRiliActivity activity, RemindTimeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCallback() {
        activity.remindIndex = dialog.type;
        activity.updateRemindText();
    }
}
