/*
 * Enables the edit-plan confirm button only while the title has non-blank text, and changes its
 * colour to match.
 */
package com.ralrobex.calendar.activity;

import android.text.Editable;
import android.text.TextWatcher;

class EditPlanTitleWatcher implements TextWatcher {
    final EditPlanActivity activity;

    EditPlanTitleWatcher(EditPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // The text is trimmed first, so a title of only spaces counts as empty and keeps confirm
        // disabled.
        if (activity.titleEdit.getText().toString().trim() != null && !activity.titleEdit.getText().toString().trim().equals("")) {
            activity.confirmText.setClickable(true);
            activity.confirmText.setTextColor(-2);
        } else {
            // Both branches set the colour and clickability together, so the two cannot get out of
            // step.
            activity.confirmText.setTextColor(-1862270978);
            activity.confirmText.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
