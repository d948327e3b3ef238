/*
 * Handles the cancel button of the system-event picker popup by adjusting the end date and time,
 * then dismissing the popup.
 */
package com.ralrobex.calendar.activity;

import android.view.View;

class EditPlanSysCancelClick implements View.OnClickListener {
    final EditPlanSysActivity activity;

    EditPlanSysCancelClick(EditPlanSysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // adjustEndDateTime is called before the popup is dismissed.
        activity.adjustEndDateTime();
        activity.pickerPopup.dismiss();
    }
}
