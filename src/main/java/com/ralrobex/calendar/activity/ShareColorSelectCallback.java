/*
 * Stores the RemindTimeDialog's selected type as the activity's allDayRemindIndex, then calls
 * updateRemindText so the text is rebuilt after the index changes.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;
import com.ralrobex.calendar.widget.RemindTimeDialog;

class ShareColorSelectCallback implements Callback {
    final RemindTimeDialog dialog;
    final AddShareRiliActivity activity;

    ShareColorSelectCallback(AddShareRiliActivity activity, RemindTimeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCallback() {
        activity.allDayRemindIndex = dialog.type;
        activity.updateRemindText();
    }
}
