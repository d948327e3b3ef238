/*
 * When the custom repeat option is chosen, opens a cancelable UserRepeatTimeDialog for
 * AddPlanActivity.
 */
package com.ralrobex.calendar.activity;

import com.ralrobex.calendar.widget.RepeatDialogBuilder;
import com.ralrobex.calendar.widget.UserRepeatTimeDialog;

class RepeatTypeListener implements RepeatDialogBuilder.ChooseListener {

    final AddPlanActivity activity;

    RepeatTypeListener(AddPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChosen() {
        UserRepeatTimeDialog udbuild = new UserRepeatTimeDialog(activity);
        // The dialog is handed to its own result callback, so the chosen values can be read from
        // its fields after confirmation.
        udbuild.build().setCancelable(true).setCanceledOnTouchOutside(true)
                .setDialogListener(new RepeatDialogResultCallback(this, udbuild)).show();
    }
}
