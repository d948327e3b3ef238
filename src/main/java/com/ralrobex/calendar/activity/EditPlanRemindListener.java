/*
 * Opens the user repeat dialog when a repeat option is chosen in the dialog built by
 * RepeatDialogBuilder.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RepeatDialogBuilder;

class EditPlanRemindListener implements RepeatDialogBuilder.ChooseListener {
    final EditPlanActivity activity;

    EditPlanRemindListener(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChosen() {
        // The choice itself is not read here; showUserRepeatDialog handles it.
        activity.showUserRepeatDialog();
    }
}
