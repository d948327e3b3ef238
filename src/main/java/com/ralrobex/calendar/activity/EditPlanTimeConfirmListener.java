/*
 * Reads the user repeat dialog's values into the activity when its confirm button is pressed.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;

class EditPlanTimeConfirmListener implements Callback {
    final EditPlanActivity activity;

    EditPlanTimeConfirmListener(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback() {
        // All of the work is done in readUserRepeatDialog on the activity.
        activity.readUserRepeatDialog();
    }
}
