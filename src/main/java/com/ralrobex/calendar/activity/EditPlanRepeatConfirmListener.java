/*
 * Applies the repeat choice on the activity when the repeat dialog confirms.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.Callback;

class EditPlanRepeatConfirmListener implements Callback {
    final EditPlanActivity activity;

    EditPlanRepeatConfirmListener(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback() {
        // All of the work is done in applyRepeatChoice on the activity.
        activity.applyRepeatChoice();
    }
}
