/*
 * Enables the confirm button of the system-event form only while the title has non-blank text, and
 * changes its colour to match.
 */
package com.ralrobex.calendar.activity;

import android.text.Editable;
import android.text.TextWatcher;

class EditPlanSysTitleWatcher implements TextWatcher {
    final EditPlanSysActivity activity;

    EditPlanSysTitleWatcher(EditPlanSysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Whitespace-only titles count as empty, so a title of spaces leaves confirm unclickable.
        if (activity.titleEt.getText().toString().trim() != null && !activity.titleEt.getText().toString().trim().equals("")) {
            activity.confirmTv.setClickable(true);
            activity.confirmTv.setTextColor(-2);
        } else {
            // The colour is set before clickability here, the reverse of the other branch; both
            // end in a consistent state.
            activity.confirmTv.setTextColor(-1862270978);
            activity.confirmTv.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
