package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RepeatChooseDialog;

/**
 * Choosing in the repeat dialog opens the user-defined repeat dialog.
 */
class EditPlanRemindListener implements RepeatChooseDialog.ChooseListener {
    final EditPlanActivity activity;

    EditPlanRemindListener(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChosen() {
        activity.showUserRepeatDialog();
    }
}
